/*
 * Reads typed values from a wrapped JSONObject by each field's name and copies the whole object
 * into ContentValues; getInt and getDouble turn a missing or unconvertible value into an
 * IllegalStateException, while getString and getBoolean fall back to an empty string or false.
 */
package com.torrevio.mobile;

import android.content.ContentValues;

import com.torrevio.mobile.strict.Utils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONElement implements Element {

    private JSONObject jsonObject;

    public JSONElement(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    @Override
    public String getString(CoreField field) {
        String result = "";
        try {
            if (jsonObject.has(field.getName())) {
                result = jsonObject.getString(field.getName());
            }
        } catch (JSONException e) {
            new IllegalStateException(e);
        }
        return result;
    }

    public int getInt(CoreField field) {
        try {
            return jsonObject.getInt(field.getName());
        } catch (JSONException e) {
            throw new IllegalStateException("Data corruption. Failed to get int value for field '"
                    + field + "'.", e);
        }
    }

    /**
     * True only when the key exists and its string form is not blank by Utils.isBlank, so a key
     * holding an empty string counts as absent.
     */
    public boolean has(CoreField key) {
        try {
            return jsonObject.has(key.getName())
                    && !Utils.isBlank(jsonObject.getString(key.getName()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public double getDouble(CoreField field) {
        try {
            return jsonObject.getDouble(field.getName());
        } catch (JSONException e) {
            throw new IllegalStateException("Data corruption. Failed to get int value for field '"
                    + field + "'.", e);
        }
    }

    public boolean getBoolean(CoreField field) {
        try {
            // Checking has first makes a missing or blank key give false instead of throwing.
            return has(field) && jsonObject.getBoolean(field.getName());
        } catch (JSONException e) {
            throw new IllegalStateException("Data corruption. Failed to get boolean value for field '" + field + "'.", e);
        }
    }

    @Override
    public ContentValues toValues() {
        ContentValues result = new ContentValues();
        // Every value is stored through getString, so numbers and booleans land as text, for
        // example 3 becomes "3".
        for (Iterator<String> iterate = jsonObject.keys(); iterate.hasNext();) {
            String key = iterate.next();
            try {
                result.put(key, jsonObject.getString(key));
            } catch (JSONException e) {
                throw new IllegalStateException("Error while converting to ContentValues.");
            }
        }
        return result;
    }
}
