/*
 * Keeps one row per media id and derives each media's file path from its id, not from the table. A
 * media is therefore available only once a file named by its id exists in the media folder.
 * getMediaFromStorage reads a row back as a SimpleMedia and isMediaAvailable builds on it, while
 * the add methods write their rows inside one transaction.
 */
package com.torrevio.mobile.media;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torrevio.mobile.CoreApplication;
import com.torrevio.mobile.CoreField;

import java.io.File;

/**
 * Keeps the media records (id, type, title, description, url) in SQLite and the downloaded files
 * in the media folder under the application's external directory.
 */
public class SQLiteMediaManager extends BaseMediaManager {
	private static final String DATABASE_NAME = "media.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_NAME = "media";
	private static final String MEDIA_DIR = "media";
	private static final String ID = "id";
	private static final String TYPE = "type";
	private static final String TITLE = "title";
	private static final String DESCRIPTION = "description";
	private static final String URL = "url";

	private final SQLiteOpenHelper helper;

	public SQLiteMediaManager(CoreApplication<? extends CoreField> context) {
		super(context);
		// SQLiteOpenHelper creates the database lazily, on the first getReadableDatabase or
		// getWritableDatabase call.
		helper = new SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// id is the primary key, so a second insert with the same id conflicts, and
				// addOrUpdateMedias resolves that by replacing the row.
				db.execSQL("create table " + TABLE_NAME + " (" + ID + " TEXT primary key, " + TYPE + " INTEGER, "
						+ TITLE + " TEXT, " + DESCRIPTION + " TEXT, " + URL + " TEXT);");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				// the first version: nothing to upgrade from
			}
		};
	}

	@Override
	protected File getMediaStorageDir(CoreApplication<? extends CoreField> context) {
		// Created on demand; the same File is returned whether or not the folder already existed.
		File result = new File(context.getExternalAppDir(), MEDIA_DIR);
		if (!result.exists()) {
			result.mkdirs();
		}
		return result;
	}

	@Override
	protected Media getMediaFromStorage(String mediaId) {
		// Columns are read by position, so this projection's order (type, title, description, url)
		// must match the indices 0 to 3 below.
		Cursor cursor = helper.getReadableDatabase().query(TABLE_NAME, new String[] { TYPE, TITLE, DESCRIPTION, URL },
				ID + " = ?", new String[] { mediaId }, null, null, null);
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			// The file path is always filled in, even when nothing has been downloaded;
			// isAvailable checks the file itself.
			return new SimpleMedia(mediaId, cursor.getInt(0), cursor.getString(1), cursor.getString(2),
					cursor.getString(3), DownloadMediaAsyncTask.getMediaFile(getMediaPath(), mediaId).getPath());
		} finally {
			cursor.close();
		}
	}

	@Override
	public void addOrUpdateMedia(Media media) {
		addOrUpdateMedias(media);
	}

	/**
	 * All records in one transaction. A changed record keeps its downloaded file.
	 */
	@Override
	public void addOrUpdateMedias(Media... medias) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (Media media : medias) {
				ContentValues values = new ContentValues();
				values.put(ID, media.getId());
				// Only a SimpleMedia carries type, title and description. For any other Media,
				// CONFLICT_REPLACE deletes the old row and those columns become null.
				if (media instanceof SimpleMedia) {
					SimpleMedia simpleMedia = (SimpleMedia) media;
					values.put(TYPE, simpleMedia.getType());
					values.put(TITLE, simpleMedia.getTitle());
					values.put(DESCRIPTION, simpleMedia.getDescription());
				}
				values.put(URL, media.getUrl());
				db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			// Without this, endTransaction rolls back every insert of the call.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public boolean isMediaAvailable(String mediaId) {
		Media media = getMediaFromStorage(mediaId);
		// Available means a stored record plus a regular file at its derived path.
		return media != null && media.isAvailable();
	}
}
