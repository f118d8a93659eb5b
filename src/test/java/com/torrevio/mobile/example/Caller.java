package com.torrevio.mobile.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.torrevio.mobile.JSONDataSource;
import com.torrevio.mobile.dictionary.DictionaryDataSource;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * What a caller's test needs: its screens, what they start, and data sources made anew for each
 * test (a @Rule), as in a new process.
 */
public class Caller extends ExternalResource {
	private static final long TIMEOUT_MS = 10000;

	public static <T extends Activity> T start(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return activity;
	}

	/**
	 * Waits until a screen is started, letting other threads' work reach the main looper.
	 */
	public static Intent nextStarted() {
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("nothing was started");
			}
			idle();
		}
		return intent;
	}

	/**
	 * Waits until the condition holds, letting other threads' work reach the main looper.
	 */
	public static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			idle();
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
		Thread.yield();
	}

	public static String action(String name) {
		return RuntimeEnvironment.getApplication().getPackageName() + "." + name;
	}

	@Override
	protected void after() {
		ReflectionHelpers.setStaticField(JSONDataSource.class, "instance", null);
		ReflectionHelpers.setStaticField(DictionaryDataSource.class, "INSTANCE", null);
	}
}
