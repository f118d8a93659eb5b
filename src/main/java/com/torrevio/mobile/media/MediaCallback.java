package com.torrevio.mobile.media;

/**
 * Told when a requested media is available or could not be had.
 */
public interface MediaCallback {
	/**
	 * immediate is true when the media was available at call time rather than after a download.
	 */
	public void onMediaAvailable(Media media, boolean immediate);

	public void onMediaFailure(Media media, Exception exception);
}
