package com.torrevio.mobile.media;

/**
 * A media file, such as a picture or a sound, known by its id and fetched from its url.
 */
public interface Media {
	public String getId();

	public String getUrl();

	/**
	 * The path the media is stored at, or null when it has no place to be stored.
	 */
	public String getFile();

	/**
	 * Whether the media is stored and can be used without fetching it.
	 */
	public boolean isAvailable();
}
