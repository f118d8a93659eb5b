package com.torrevio.mobile;

import android.content.ContentValues;

/**
 * Typed read access to one record keyed by CoreField, plus conversion to ContentValues.
 */
public interface Element {
	public String getString(CoreField field);

	public int getInt(CoreField field);

	public double getDouble(CoreField field);

	public boolean getBoolean(CoreField field);

	/** Trivia helpers to not hide complex stuff under CoreField **/
	public boolean has(CoreField field);

	/** Converts the element into content values. **/
	public ContentValues toValues();
}
