package com.torrevio.mobile;

import android.app.Activity;

/**
 * Reports the use of the application's screens.
 */
public interface ActivityTracker {
	public void startTracking();

	public void stopTracking();

	public void trackActivityStart(Activity activity);
}
