package com.torrevio.mobile.media;

import java.util.List;

/**
 * Keeps the application's medias and hands them out, fetching those that are not stored yet.
 */
public interface MediaManager {
	/**
	 * Starts fetching the medias with these ids ahead of their use.
	 */
	public void fetchMedias(List<String> mediaIds);

	public void getMedia(String mediaId, MediaCallback mediaCallback);

	public void getMedia(Media media, MediaCallback mediaCallback);

	/**
	 * With forceFetch true the media is fetched again even when it is stored.
	 */
	public void getMedia(Media media, boolean forceFetch, MediaCallback mediaCallback);

	public void getDrawable(String mediaId, DrawableCallback drawableCallback);

	public void getDrawable(Media media, DrawableCallback drawableCallback);

	public void addOrUpdateMedia(Media media);

	public void addOrUpdateMedias(Media... medias);

	public boolean isMediaAvailable(String mediaId);
}
