package com.torrevio.mobile.media;

/**
 * The outcome of downloading one media: successful, or the exception that stopped it.
 */
public class MediaDownloadResult {
	private final Media media;
	private final Exception exception;

	public MediaDownloadResult(Media media, Exception exception) {
		this.media = media;
		this.exception = exception;
	}

	public Media getMedia() {
		return media;
	}

	public boolean isSuccessful() {
		return exception == null;
	}

	public Exception getException() {
		return exception;
	}
}
