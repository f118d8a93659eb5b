package com.torrevio.mobile.media;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads each media's url into the file named by its id under getMediaPath(), and publishes
 * one result per media as it finishes.
 */
public abstract class DownloadMediaAsyncTask extends AsyncTask<Media, MediaDownloadResult, Void> {
	private static final int BUFFER_SIZE = 8192;

	@Override
	protected Void doInBackground(Media... medias) {
		for (Media media : medias) {
			try {
				download(media);
				publishProgress(new MediaDownloadResult(media, null));
			} catch (IOException e) {
				publishProgress(new MediaDownloadResult(media, e));
			}
		}
		return null;
	}

	/**
	 * Writes to a temporary file first, so a broken download never looks like a stored media.
	 */
	private void download(Media media) throws IOException {
		File target = getMediaFile(getMediaPath(), media.getId());
		File partial = new File(target.getPath() + ".part");
		InputStream in = new URL(media.getUrl()).openStream();
		try {
			OutputStream out = new FileOutputStream(partial);
			try {
				byte[] buffer = new byte[BUFFER_SIZE];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
		if (!partial.renameTo(target)) {
			throw new IOException("Cannot store " + target);
		}
	}

	/**
	 * The file a media with this id is stored in.
	 */
	public static File getMediaFile(File mediaPath, String mediaId) {
		return new File(mediaPath, mediaId);
	}

	protected abstract File getMediaPath();
}
