/*
 * Parses the whole stream into memory when constructed, then hands out one element per readElement
 * call as ContentValues, advancing an index.
 */
package com.torrevio.mobile;

import android.content.ContentValues;

import com.torrevio.mobile.strict.Utils;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a JSON dataset of the form {"data": [element, ...]}.
 */
public class JSONElementReader implements ElementReader {
	private final JSONArray elements;
	/**
	 * Index of the next element to return; once it reaches the array's length, reading is over.
	 */
	private int next = 0;

	public JSONElementReader(InputStream in) throws JSONException {
		elements = new JSONObject(Utils.streamToString(in)).getJSONArray(CommonFields.data.getName());
	}

	@Override
	public ContentValues readElement() {
		if (next == elements.length()) {
			return null;
		}
		return new JSONElement(Utils.getJSONObject(elements, next++)).toValues();
	}
}
