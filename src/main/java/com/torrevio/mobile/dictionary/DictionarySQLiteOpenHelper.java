package com.torrevio.mobile.dictionary;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torrevio.mobile.BaseSQLiteOpenHelper;
import com.torrevio.mobile.Preference;
import com.torrevio.mobile.strict.Utils;

/**
 * Keeps the words in the table "dictionary".
 */
public class DictionarySQLiteOpenHelper extends BaseSQLiteOpenHelper {
	private static final String TABLE_NAME = "dictionary";
	private final Context context;

	public DictionarySQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.context = context;
	}

	@Override
	public String getDataTableName() {
		return TABLE_NAME;
	}

	/**
	 * A new schema version starts the table afresh. The stored dataset version is cleared, so the
	 * definitions are imported again at the next start.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists " + TABLE_NAME);
		onCreate(db);
		Utils.storeIntPreference(Preference.STORED_DATASET_VERSION, context, 0);
	}
}
