package com.torrevio.mobile.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrevio.mobile.CoreDataActivity;
import com.torrevio.mobile.JSONDataSource;
import com.torrevio.mobile.dictionary.DictionaryDataSource;
import com.torrevio.mobile.strict.Utils;

import java.util.ArrayList;
import java.util.List;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * What a caller's test needs: its screens, what they start, and data sources made anew for each
 * test (a @Rule), as in a new process.
 */
public class Caller extends ExternalResource {
	protected static final long TIMEOUT_MS = 10000;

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

	/**
	 * The answer buttons of a multiple-choice quiz's current card, row by row.
	 */
	public static List<TextView> choices(CoreDataActivity quiz) {
		ViewGroup module = (ViewGroup) quiz.getCurrentCard().findViewById(Utils.getIdentifier(quiz, "multiple_choice_decision_module"));
		List<TextView> result = new ArrayList<TextView>();
		for (int row = 0; row < module.getChildCount(); row++) {
			for (int i = 0; i < ((ViewGroup) module.getChildAt(row)).getChildCount(); i++) {
				result.add((TextView) ((ViewGroup) module.getChildAt(row)).getChildAt(i));
			}
		}
		return result;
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
