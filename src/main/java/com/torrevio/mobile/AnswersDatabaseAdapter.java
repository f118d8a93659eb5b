package com.torrevio.mobile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps every answer given, one row each, in a table of its own database. Open it before use and
 * close it afterwards.
 */
public class AnswersDatabaseAdapter {
	private static final String DATABASE_NAME = "answers.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_NAME = "answers";
	public static final String TIME = "time";
	public static final String DATA_ID = "data_id";
	public static final String RESULT = "result";
	public static final String FIELD = "field";

	private final SQLiteOpenHelper helper;
	private SQLiteDatabase db;

	public AnswersDatabaseAdapter(Context context) {
		helper = new SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("create table " + TABLE_NAME + " (" + TIME + " INTEGER, " + DATA_ID + " INTEGER, "
						+ RESULT + " INTEGER, " + FIELD + " TEXT);");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				// the first version: nothing to upgrade from
			}
		};
	}

	/**
	 * Returns false when the database cannot be opened for writing.
	 */
	public boolean openToWrite() {
		try {
			db = helper.getWritableDatabase();
			return true;
		} catch (SQLiteException e) {
			return false;
		}
	}

	public void openToRead() {
		db = helper.getReadableDatabase();
	}

	/**
	 * @param result 1 for a right answer, -1 for a wrong one
	 */
	public void insert(long time, int elementId, int result, String field) {
		ContentValues values = new ContentValues();
		values.put(TIME, time);
		values.put(DATA_ID, elementId);
		values.put(RESULT, result);
		values.put(FIELD, field);
		db.insert(TABLE_NAME, null, values);
	}

	/**
	 * Every answer with the columns time, data_id, result and field.
	 */
	public Cursor getAllAnswers() {
		return db.query(TABLE_NAME, new String[] { TIME, DATA_ID, RESULT, FIELD }, null, null, null, null, null);
	}

	public void close() {
		helper.close();
		db = null;
	}
}
