/*
 * STAND-IN: the analytics service behind this tracker is not rebuilt here. This class sends
 * nothing anywhere; it only writes what it would report to the log.
 */
package com.torrevio.mobile;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GoogleAnalitycsActivityTracker implements ActivityTracker {
	private static final String TAG = "ActivityTracker";
	private final Context context;

	public GoogleAnalitycsActivityTracker(Context context) {
		this.context = context;
	}

	public void startTracking() {
		Log.i(TAG, "tracking starts for " + context.getPackageName() + " (stand-in, nothing is sent)");
	}

	public void stopTracking() {
		Log.i(TAG, "tracking stops for " + context.getPackageName());
	}

	public void trackActivityStart(Activity activity) {
		Log.i(TAG, "screen started: " + activity.getClass().getSimpleName());
	}
}
