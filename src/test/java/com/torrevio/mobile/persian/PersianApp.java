package com.torrevio.mobile.persian;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import com.torrevio.mobile.GenericSQLiteDataSource;
import com.torrevio.mobile.Preference;
import com.torrevio.mobile.strict.Utils;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app as a user does: from the manifest's launcher entry, by clicks, each screen found
 * through the manifest. Use it as a @Rule: after each test the data source singleton is dropped, as
 * a new process would.
 */
public class PersianApp extends ExternalResource {
	private static final long TIMEOUT_MS = 10000;

	public static Persian app() {
		return (Persian) RuntimeEnvironment.getApplication();
	}

	/**
	 * Waits for Persian's first-start import, then opens the launcher activity.
	 */
	public static Activity launch() {
		waitForImport();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app().getPackageName());
		return start(launcher);
	}

	public static void waitForImport() {
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		while (Utils.getIntPreference(Preference.STORED_DATASET_VERSION, app()) == 0) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the data import did not finish");
			}
			idle();
		}
	}

	/**
	 * Starts the activity that the manifest resolves the intent to.
	 */
	public static Activity start(Intent intent) {
		ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
		assertNotNull("no activity for " + intent, info);
		try {
			Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
			idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Clicks the view and returns the intent of the activity the click started, waiting for
	 * started work of other threads to reach the main looper.
	 */
	public static Intent click(View view) {
		view.performClick();
		return nextStarted();
	}

	public static Intent nextStarted() {
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		Intent intent;
		while ((intent = shadowOf(app()).getNextStartedActivity()) == null) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("nothing was started");
			}
			idle();
		}
		return intent;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
		Thread.yield();
	}

	public static String action(String name) {
		return app().getPackageName() + "." + name;
	}

	@Override
	protected void after() {
		try {
			java.lang.reflect.Field instance = GenericSQLiteDataSource.class.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
