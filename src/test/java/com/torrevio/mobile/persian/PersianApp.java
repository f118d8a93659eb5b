package com.torrevio.mobile.persian;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.animation.Animation;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.torrevio.mobile.GenericSQLiteDataSource;
import com.torrevio.mobile.example.Caller;
import com.torrevio.mobile.Preference;
import com.torrevio.mobile.strict.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs the app as a user does: from the manifest's launcher entry, by clicks, each screen found
 * through the manifest. Use it as a @Rule: after each test the data source singletons are dropped,
 * as a new process would.
 */
public class PersianApp extends Caller {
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
			ViewFlipper flipper = flipper(activity);
			endAnimations(activity, flipper == null ? -1 : flipper.getDisplayedChild());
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

	/**
	 * Clicks and lets the animations the click started end.
	 */
	public static void clickThrough(Activity activity, int id) {
		clickThrough(activity, activity.findViewById(id));
	}

	public static void clickThrough(Activity activity, View view) {
		ViewFlipper flipper = flipper(activity);
		int shown = flipper == null ? -1 : flipper.getDisplayedChild();
		view.performClick();
		endAnimations(activity, shown);
	}

	/**
	 * Ends the animations that were started, as the device's frames would, and tells their
	 * listeners. Robolectric runs no view animation itself here (see before()), and its ViewFlipper
	 * shows the next card without the in-animation: so when the card shown changes, that
	 * animation ends here too.
	 */
	static void endAnimations(Activity activity, int shown) {
		boolean ended = true;
		while (ended) {
			ended = endAnimations(activity.getWindow().getDecorView());
			ViewFlipper flipper = flipper(activity);
			if (flipper != null && flipper.getDisplayedChild() != shown) {
				shown = flipper.getDisplayedChild();
				end(flipper.getInAnimation());
				ended = true;
			}
			idle();
		}
	}

	private static boolean endAnimations(View view) {
		boolean ended = false;
		Animation animation = view.getAnimation();
		if (animation != null && !animation.hasEnded()) {
			if (!animation.getFillAfter()) {
				view.clearAnimation();
			}
			end(animation);
			ended = true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ended |= endAnimations(((ViewGroup) view).getChildAt(i));
			}
		}
		return ended;
	}

	private static void end(Animation animation) {
		ReflectionHelpers.setField(Animation.class, animation, "mEnded", true);
		Animation.AnimationListener listener = ReflectionHelpers.getField(animation, "mListener");
		if (listener != null) {
			listener.onAnimationEnd(animation);
		}
	}

	private static ViewFlipper flipper(Activity activity) {
		View flipper = activity.findViewById(Utils.getIdentifier(activity, "data_flipper"));
		return flipper instanceof ViewFlipper ? (ViewFlipper) flipper : null;
	}

	public static int drawableOf(View view) {
		return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
	}

	/**
	 * The data source is made anew over the stored database, as in a new process.
	 */
	public static void restart() {
		ReflectionHelpers.setStaticField(GenericSQLiteDataSource.class, "instance", null);
	}

	/**
	 * Animations run only when the test ends them, see endAnimations.
	 */
	@Override
	protected void before() {
		ShadowView.setUseRealViewAnimations(true);
	}

	@Override
	protected void after() {
		super.after();
		restart();
	}
}
