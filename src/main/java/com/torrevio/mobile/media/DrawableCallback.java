package com.torrevio.mobile.media;

import android.graphics.drawable.Drawable;

/**
 * A callback that deals with drawables.
 * 
 * It is told:
 * - when a drawable is available, together with the drawable
 * - whether the drawable was available immediately
 * - when loading the drawable failed
 */
public interface DrawableCallback {
	/**
	 * fromCache is true when the drawable was ready at call time rather than after a download.
	 */
	public void onDrawableAvailable(Drawable drawable, boolean fromCache);
	public void onDrawableFailure(Media failedMedia, Exception exception);
}
