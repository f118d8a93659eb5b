/*
 * Provides the dictionary's SQLite data as one shared instance: rows are imported from a CSV
 * dataset file, each committed row also registers an audio media entry, answers update per-word
 * counts and a posterior score, and quiz sessions are picked by comparing that score to the user's
 * level.
 */
package com.torrevio.mobile.dictionary;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torrevio.mobile.BaseSQLiteDataSource;
import com.torrevio.mobile.BaseSQLiteOpenHelper;
import com.torrevio.mobile.CommonFields;
import com.torrevio.mobile.DataSource;
import com.torrevio.mobile.Element;
import com.torrevio.mobile.ElementReader;
import com.torrevio.mobile.Preference;
import com.torrevio.mobile.media.Media;
import com.torrevio.mobile.media.SimpleMedia;
import com.torrevio.mobile.strict.Utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class DictionaryDataSource extends BaseSQLiteDataSource implements DataSource {

    private static final String MEDIA_URL_PREFIX = "http://media.example/words/english/";

    private static final String DEFINITIONS_FILENAME = "definitions";

    private static BaseSQLiteDataSource INSTANCE;

    private DictionaryDataSource(Context context) {
        super(context);
    }

    /**
     * Synchronized lazy singleton; the context from the first call builds the instance and later
     * contexts are ignored.
     */
    public static synchronized BaseSQLiteDataSource getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new DictionaryDataSource(context);
        }
        return INSTANCE;
    }

    @Override
    protected BaseSQLiteOpenHelper createHelper(Context context) {
        return new DictionarySQLiteOpenHelper(context, getDbName(context), null, 15);
    }

    @Override
    protected void onCommit(List<ContentValues> list) {
        Media[] medias = new Media[list.size()];
        int i = 0;
        // Builds one media per committed row, keyed by the row's id, with a URL of the prefix plus
        // the word plus .mp3, e.g. word apple ends in apple.mp3; all go to the media manager in
        // one call.
        for (ContentValues vals : list) {
            medias[i] = new SimpleMedia(vals.getAsString(CommonFields.id.getName()),
                    2, null, null, MEDIA_URL_PREFIX + vals.getAsString(DictionaryField.word.getName()) + ".mp3", null);
            i++;
        }
        app.getMediaManager().addOrUpdateMedias(medias);
    }

    @Override
    protected ContentValues buildAnswerRow(boolean isRight, Element element) {
        int wrong = element.getInt(DictionaryField.wrong);

        int right = element.getInt(DictionaryField.right);
        if (isRight) {
            right++;
        } else {
            wrong++;
        }

        double prior = element.getDouble(DictionaryField.prior);
        // Counts are updated first, then the score is recomputed, e.g. prior 0.5 with 3 right and
        // 1 wrong gives 3.5 / 6 ≈ 0.583.
        double posterior = (prior + right) / (right + 2 + wrong);

        ContentValues row = new ContentValues();
        row.put(DictionaryField.wrong.getName(), wrong);
        row.put(DictionaryField.right.getName(), right);
        row.put(DictionaryField.posterior.getName(), posterior);
        return row;
    }

    @Override
    protected Cursor getSessionDataCursor(SQLiteDatabase db, String[] fieldNames) {
        int quizSize = Utils.getQuizSize(app);
        float userLevel = Utils.getFloatPreference(Preference.USER_LEVEL, 0.7F, app);
        // Picks up to quizSize words scoring below 1 minus the user level, highest first; with the
        // default level 0.7 that is below about 0.3.
        Cursor data = db.query(helper.getDataTableName(), fieldNames, DictionaryField.posterior + "<" + (1 - userLevel), null,
                null, null, DictionaryField.posterior + " DESC", String.valueOf(quizSize));
        // With too few such words the cursor is closed and replaced by up to quizSize words
        // scoring above 0, lowest first.
        if (data.getCount() < quizSize) {
            data.close();
            data = db.query(helper.getDataTableName(), fieldNames, DictionaryField.posterior + ">0", null,
                    null, null, DictionaryField.posterior + " ASC", String.valueOf(quizSize));
        }
        return data;
    }

    @Override
    protected String getDatasetFileName() {
        return DEFINITIONS_FILENAME;
    }

    @Override
    protected ElementReader createElementReader(InputStream is) {
        return new CsvElementReader(new BufferedReader(new InputStreamReader(is)), this);
    }
}
