/*
 * Serves medias from an in-memory map keyed by media id, which addOrUpdateMedia and
 * addOrUpdateMedias fill. Every lookup answers its callback at once on the calling thread, with no
 * download. The overloads that take a Media reduce to the id-based getMedia or getDrawable.
 * getDrawable wraps the caller's DrawableCallback in a MediaCallback that loads a drawable
 * resource of the application from the media's url.
 */
package com.torrevio.mobile.media;

import com.torrevio.mobile.CoreApplication;
import com.torrevio.mobile.CoreField;
import com.torrevio.mobile.strict.Utils;

import java.util.HashMap;
import java.util.List;

public class RawMediaManager implements MediaManager {

	/**
	 * Keyed by Media.getId(). A later media with the same id replaces the earlier one.
	 */
	private HashMap<String, Media> medias;
	private CoreApplication<? extends CoreField> app;

	public RawMediaManager(CoreApplication<? extends CoreField> app) {
		this.medias = new HashMap<String, Media>();
		this.app = app;
	}

	@Override
	public void addOrUpdateMedia(Media media) {
		this.medias.put(media.getId(), media);
	}

	@Override
	public void fetchMedias(List<String> mediaIds) {

	}

	@Override
	public void getMedia(String mediaId, MediaCallback mediaCallback) {
		// Always answers at once. An unknown id fails with a placeholder media that carries the id.
		Media media = medias.get(mediaId);
		if (media != null) {
			mediaCallback.onMediaAvailable(media, true);
		} else {
			mediaCallback.onMediaFailure(new SimpleMedia(mediaId, 1, "", "", "", ""),
					new IllegalStateException("Media not found for id: " + mediaId));
		}
	}

	@Override
	public void getDrawable(String mediaId, final DrawableCallback drawableCallback) {
		this.getMedia(mediaId, new MediaCallback() {

			@Override
			public void onMediaAvailable(Media media, boolean fromPersistentStorage) {
				String url = media.getUrl();
				// The url is passed to Utils.getDrawableIdentifier, and the returned identifier is
				// loaded from the application's resources. The drawable is always reported with
				// true as its second argument.
				drawableCallback.onDrawableAvailable(app.getResources().getDrawable(
						Utils.getDrawableIdentifier(app, url)), true);
			}

			@Override
			public void onMediaFailure(Media media, Exception ex) {
				drawableCallback.onDrawableFailure(media, ex);
			}
		});
	}

	@Override
	public void addOrUpdateMedias(Media... medias) {
		for (Media media : medias) {
			addOrUpdateMedia(media);
		}
	}

	@Override
	public void getMedia(Media media, MediaCallback mediaCallback) {
		getMedia(media.getId(), mediaCallback);
	}

	@Override
	public void getDrawable(Media media, DrawableCallback drawableCallback) {
		getDrawable(media.getId(), drawableCallback);
	}

	@Override
	public void getMedia(Media media, boolean forceFetch, MediaCallback mediaCallback) {
		// forceFetch has no effect here. The call gives the same result as getMedia(media,
		// callback).
		getMedia(media, mediaCallback);
	}

	@Override
	public boolean isMediaAvailable(String mediaId) {
		// This is true only once a media with this id has been added through addOrUpdateMedia.
		return medias.containsKey(mediaId);
	}

}
