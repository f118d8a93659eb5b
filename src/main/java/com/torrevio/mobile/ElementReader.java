package com.torrevio.mobile;

import android.content.ContentValues;

import java.io.IOException;

/**
 * Reads the elements of a dataset one at a time.
 */
public interface ElementReader {
	/**
	 * Returns the next element's values, or null after the last one.
	 */
	public ContentValues readElement() throws IOException;
}
