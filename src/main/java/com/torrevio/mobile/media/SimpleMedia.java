package com.torrevio.mobile.media;

import java.io.File;

/**
 * A media record. Two medias with the same id are the same media.
 */
public class SimpleMedia implements Media {
	private final String id;
	private final int type;
	private final String title;
	private final String description;
	private final String url;
	private final String file;

	/**
	 * @param type the kind of media, e.g. 2 for the dictionary's sounds
	 * @param file the path the media is stored at, or null
	 */
	public SimpleMedia(String id, int type, String title, String description, String url, String file) {
		this.id = id;
		this.type = type;
		this.title = title;
		this.description = description;
		this.url = url;
		this.file = file;
	}

	public String getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getUrl() {
		return url;
	}

	public String getFile() {
		return file;
	}

	public boolean isAvailable() {
		return file != null && new File(file).isFile();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Media && id.equals(((Media) o).getId());
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}
}
