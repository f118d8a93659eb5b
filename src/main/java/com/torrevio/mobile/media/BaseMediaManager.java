package com.torrevio.mobile.media;

import android.graphics.drawable.Drawable;

import com.torrevio.mobile.CoreApplication;
import com.torrevio.mobile.CoreField;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A {@code BaseMediaManager} takes care of asynchronous media requests. Requests for a media that is
 * already being downloaded are queued as callbacks on that download instead of starting a new one.
 */
public abstract class BaseMediaManager implements MediaManager {

	private File mediaPath;
	// callbacks waiting for each media that is currently being downloaded
	private Map<Media, Set<MediaCallback>> callbacks;

	public BaseMediaManager(CoreApplication<? extends CoreField> context) {
		mediaPath = getMediaStorageDir(context);
		// A key is present only while a download for that media is pending; its set holds the
		// callbacks to notify when it ends.
		callbacks = new ConcurrentHashMap<Media, Set<MediaCallback>>();
	}

	/**
	 * Returns the directory where the medias are stored.
	 */
	protected abstract File getMediaStorageDir(CoreApplication<? extends CoreField> context);

	protected File getMediaPath() {
		return mediaPath;
	}

	@Override
	public void fetchMedias(List<String> mediaIds) {
		List<Media> mediasToDownload = new ArrayList<Media>();
		for (String mediaId : mediaIds) {
			Media media = getMediaFromStorage(mediaId);
			// Skips unknown ids and medias already stored or being downloaded. The empty set is
			// registered at once, so a later getMedia for the same media joins this download.
			if (media != null && !media.isAvailable() && !callbacks.containsKey(media)) {
				callbacks.put(media, new HashSet<MediaCallback>());
				mediasToDownload.add(media);
			}
		}
		// One task downloads the whole batch. It is started even when the list is empty.
		new DownloadTask().execute(mediasToDownload.toArray(new Media[mediasToDownload.size()]));
	}

	protected void mediaArrived(Media media) {
		if (callbacks.containsKey(media)) {
			// The entry is removed before notifying. A request arriving afterwards sees nothing
			// pending and either finds the media available or starts a new download.
			Set<MediaCallback> cs = callbacks.remove(media);
			for (MediaCallback callback : cs) {
				// False means the media arrived after a download, not at call time.
				callback.onMediaAvailable(media, false);
			}
			return;
		}
	}

	protected void mediaFailure(MediaDownloadResult result) {
		Media media = result.getMedia();
		if (callbacks.containsKey(media)) {
			Set<MediaCallback> cs = callbacks.remove(media);
			Exception exception = result.getException();
			for (MediaCallback mediaCallback : cs) {
				mediaCallback.onMediaFailure(media, exception);
			}
			return;
		}
	}

	/**
	 * Each media's result is delivered as a progress update and routed to mediaArrived or
	 * mediaFailure, which notify and remove its waiting callbacks.
	 */
	class DownloadTask extends DownloadMediaAsyncTask {

		@Override
		protected void onProgressUpdate(MediaDownloadResult... values) {
			for (MediaDownloadResult result : values) {
				if (result.isSuccessful()) {
					Media media = result.getMedia();
					mediaArrived(media);
				} else {
					mediaFailure(result);
				}
			}
		}

		@Override
		protected File getMediaPath() {
			// Downloads go into the same directory the manager was created with.
			return BaseMediaManager.this.mediaPath;
		}
	}

	@Override
	public void getDrawable(final String mediaId, final DrawableCallback drawableCallback) {
		MediaCallback mediaCallback = getMediaCallback(drawableCallback);
		getMedia(mediaId, mediaCallback);
	}

	/**
	 * Returns a {@code MediaCallback} that forwards to the passed {@code DrawableCallback}
	 */
	private MediaCallback getMediaCallback(final DrawableCallback drawableCallback) {
		return new MediaCallback() {

			@Override
			public void onMediaAvailable(Media media, boolean immediate) {
				drawableCallback.onDrawableAvailable(Drawable.createFromPath(media.getFile()), immediate);
			}

			@Override
			public void onMediaFailure(Media failedMedia, Exception exception) {
				drawableCallback.onDrawableFailure(failedMedia, exception);
			}
		};
	}

	@Override
	public void getMedia(final String mediaId, final MediaCallback mediaCallback) {
		Media media = getMediaFromStorage(mediaId);
		if (media != null) {
			fetchOrLoadMedia(mediaCallback, false, media);
		} else {
			// The placeholder media carries the requested id, so the callback can tell which
			// request failed.
			mediaCallback.onMediaFailure(new SimpleMedia(mediaId, 1, "", "", "", ""),
					new IllegalStateException("Media not found for id: " + mediaId));
		}
	}

	/**
	 * With forceFetch true, a stored media is downloaded again. If a download is already pending,
	 * the callback joins it instead of starting another.
	 */
	private void fetchOrLoadMedia(final MediaCallback mediaCallback, boolean forceFetch, Media media) {
		if (!forceFetch && media.isAvailable()) {
			// True tells the callback it was answered at call time, without a download.
			mediaCallback.onMediaAvailable(media, true);
		} else {
			if (!callbacks.containsKey(media)) {
				Set<MediaCallback> cs = new HashSet<MediaCallback>();
				callbacks.put(media, cs);
				cs.add(mediaCallback);
				// queue the task
				new DownloadTask().execute(media);
			} else {
				callbacks.get(media).add(mediaCallback);
			}
		}
	}

	/**
	 * Should return the stored media for the given id, or null if there is none
	 */
	protected abstract Media getMediaFromStorage(String mediaId);

	@Override
	public void getMedia(Media media, MediaCallback mediaCallback) {
		fetchOrLoadMedia(mediaCallback, false, media);
	}

	@Override
	public void getMedia(Media media, boolean forceFetch, MediaCallback mediaCallback) {
		fetchOrLoadMedia(mediaCallback, forceFetch, media);
	}

	@Override
	public void getDrawable(Media media, DrawableCallback drawableCallback) {
		getMedia(media, getMediaCallback(drawableCallback));
	}

	@Override
	public abstract void addOrUpdateMedia(Media media);

	@Override
	public abstract void addOrUpdateMedias(Media... medias);

}
