/*
 * Serves a dataset from one SQLite table and imports it from a raw resource when the bundled
 * dataset version is newer than the stored one. The constructor reads the bundled version, gets
 * the helper from the subclass and starts an ImportTask. It then waits on this object until the
 * task has written the first batch, so the source can be queried at once while the rest loads in
 * the background. Imported rows are buffered and written in transactions by insertRow and commit,
 * which insert new ids and update existing ones. Subclasses supply the helper, element reader,
 * answer row and session cursor.
 */
package com.torrevio.mobile;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.torrevio.mobile.media.RawMediaManager;
import com.torrevio.mobile.strict.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseSQLiteDataSource extends BaseDataSource implements DataSource {
    /**
     * Rows per import transaction; the first batch of this size is also what the constructor waits
     * for.
     */
    private static final int TRANSACTION_SIZE = 30;
    protected BaseSQLiteOpenHelper helper;
    protected CoreApplication<CoreField> app;
    protected int datasetVersion;
    protected List<CoreField> dataFields;
    /**
     * Buffer of pending import rows shared by insertRow, commit and ImportTask; commit empties it
     * after every batch.
     */
    private ArrayList<ContentValues> values = new ArrayList<ContentValues>(50);

    protected BaseSQLiteDataSource(Context context) {
        synchronized (this) {
            app = (CoreApplication<CoreField>) context.getApplicationContext();
            dataFields = app.getDataFields();
            JSONObject json = Utils.getJSONObject(Utils.readRawResource(context, "dataset"));
            datasetVersion = Utils.getJSONInt(json, CommonFields.version);

            helper = createHelper(context);

            // Media are imported when the dataset is newer, and also on every construction while
            // the media manager is a RawMediaManager, even if the dataset is unchanged.
            if (datasetVersion > Utils.getIntPreference(Preference.STORED_DATASET_VERSION, app)
                    || app.getMediaManager() instanceof RawMediaManager
            ) {
                importMedias();
            }

            if (datasetVersion > Utils.getIntPreference(Preference.STORED_DATASET_VERSION, app)) {
                // The import only starts while this constructor holds the monitor, so the task's
                // synchronized block cannot run before wait() below releases it; the notify
                // therefore cannot be missed.
                ImportTask task = new ImportTask();
                // On the pool: the constructor may itself run on the serial executor, which would
                // hold the task back while the constructor waits for it.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, app);

                // wait until the first batch of rows has been imported
                try {
                    // wait() releases the monitor so ImportTask can write its first batch, then
                    // returns after the task's notify. With 75 rows, the constructor returns once
                    // rows 1 to 30 are committed; rows 31 to 75 arrive later.
                    wait();
                }
                catch (InterruptedException e) {
                    // Interruption is rethrown unchecked, so construction fails instead of
                    // returning with an empty table.
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    protected abstract BaseSQLiteOpenHelper createHelper(Context context);

    protected void importMedias() {}

    /**
     * Appends the row and flushes the buffer only when it reaches TRANSACTION_SIZE; it returns the
     * database commit used, which may be a reopened one.
     */
    private SQLiteDatabase insertRow(SQLiteDatabase db, ContentValues row) {
        values.add(row);
        return values.size() == TRANSACTION_SIZE
                ? commit(db, values)
                : db;
    }

    protected void onCommit(List<ContentValues> values) {}

    /**
     * Writes the whole buffer in one transaction and reopens the database first if it was closed.
     * The onCommit hook runs inside the same transaction, so a subclass's extra writes succeed or
     * fail together with the batch.
     */
    private SQLiteDatabase commit(SQLiteDatabase db, List<ContentValues> values) {
        synchronized (this) {
            if (!db.isOpen()) {
                db = helper.getWritableDatabase();
            }
            db.beginTransaction();
            try {
                for (ContentValues row : values) {
                    Integer elementId = row.getAsInteger(CommonFields.id.getName());
                    // A row without an id is always inserted; a row whose id already exists is
                    // updated, so rerunning an import does not duplicate rows.
                    if (elementId == null || !exists(elementId)) {
                        db.insert(helper.getDataTableName(), null, row);
                    }
                    else {
                        db.update(helper.getDataTableName(), row, CommonFields.id.getName() + "=" + elementId, null);
                    }
                }

                onCommit(values);

                db.setTransactionSuccessful();
            }
            finally {
                db.endTransaction();
                // The buffer is cleared even when the transaction fails, so a failed batch is
                // dropped rather than retried by the next commit.
                values.clear();
            }
            return db;
        }
    }

    protected abstract ElementReader createElementReader(InputStream in);

    protected String getDbName(Context context) {
        // For a package named a.b this gives a.b.db.
        return context.getPackageName() + ".db";
    }

    protected abstract String getDatasetFileName();

    public int[] filterElements(CoreField field, String expression) {
        SQLiteDatabase db = helper.getReadableDatabase();
        // Exact match with the value bound as a parameter; getFavorites uses it with "1".
        String where = field.getName() + " = ?";
        Cursor cursor = db.query(helper.getDataTableName(), new String[]{CommonFields.id.getName()}, where,
                new String[]{String.valueOf(expression)}, null, null, null);
        int[] result = new int[cursor.getCount()];
        cursor.moveToFirst();
        for (int i = 0; !cursor.isAfterLast(); i++) {
            result[i] = cursor.getInt(0);
            cursor.moveToNext();
        }
        cursor.close();
        return result;
    }

    /**
     * Matches rows where any of the given fields is LIKE the term. The term is bound unchanged, so
     * the caller must add any % wildcards. fields must not be empty: with none, the delete below
     * gets a start of -4 and throws.
     */
    public int[] filterElements(String searchTerm, List<CoreField> fields, ProgressDialog dialog) {
        StringBuilder where = new StringBuilder();
        List<String> whereArgs = new ArrayList<String>();
        for (CoreField field : fields) {
            where.append(field.getName()).append(" like ?").append(" OR ");
            whereArgs.add(String.valueOf(searchTerm));
        }
        where.delete(where.length() - 4, where.length());
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query(helper.getDataTableName(), new String[]{CommonFields.id.getName()}, where.toString(),
                whereArgs.toArray(new String[whereArgs.size()]), null, null, null);
        int[] result = new int[cursor.getCount()];
        cursor.moveToFirst();
        for (int i = 0; !cursor.isAfterLast(); i++) {
            result[i] = cursor.getInt(0);
            cursor.moveToNext();
        }
        cursor.close();
        return result;
    }

    public boolean exists(int id) {
        String[] columns = new String[]{CommonFields.id.getName()};
        Cursor cursor;
        // Only the query runs under the monitor, so it does not interleave with a commit or an
        // import batch; counting and closing happen outside it.
        synchronized (this) {
            SQLiteDatabase db = helper.getReadableDatabase();
            String where = CommonFields.id.getName() + "=" + id;
            cursor = db.query(helper.getDataTableName(), columns, where, null, null, null, null);
        }
        int count = cursor.getCount();
        cursor.close();
        return count > 0;
    }

    /**
     * Builds a JSON element from every data field column plus the id. Values are read as strings,
     * so numeric columns come back as text. The id is expected to have a row, because the cursor
     * reads assume one.
     */
    public Element getElement(int id) {
        SQLiteDatabase db = helper.getReadableDatabase();
        String[] columns = new String[dataFields.size()];
        for (int i = 0; i < columns.length; i++) {
            columns[i] = dataFields.get(i).getName();
        }
        String where = CommonFields.id.getName() + "=" + id;
        Cursor cursor = db.query(helper.getDataTableName(), columns, where, null, null, null, null);
        cursor.moveToFirst();


        JSONObject result = new JSONObject();
        try {
            result.put(CommonFields.id.getName(), id);
            for (int i = 0; i < columns.length; i++) {
                result.put(columns[i], cursor.getString(i));
            }
        }
        catch (JSONException e) {
            throw new IllegalStateException("Error during accessing an element with id of " + id, e);
        }
        finally {
            cursor.close();
        }
        return new JSONElement(result);
    }

    /**
     * Ordered by the field's column, so an INT field orders by number; ties by id.
     */
    public Iterator<Element> getElements(CoreField field) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query(helper.getDataTableName(), new String[]{CommonFields.id.getName()}, null, null,
                null, null, field.getName() + ", " + CommonFields.id.getName());
        List<Element> result = new ArrayList<Element>(cursor.getCount());
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            // Each id triggers its own getElement query, and the whole ordered list is loaded into
            // memory before the iterator is returned.
            result.add(getElement(cursor.getInt(0)));
        }
        cursor.close();
        return result.iterator();
    }

    public int getSize() {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select count(*) as entries from " + helper.getDataTableName(), null);
        cursor.moveToFirst();
        int result = cursor.getInt(0);
        cursor.close();
        return result;
    }

    /**
     * The subclass decides, from the current element and the result, which columns an answer
     * changes; the update is keyed on the element's id.
     */
    public synchronized void storeAnswer(int elementId, CoreField missingField, boolean right) {
        Element element = getElement(elementId);

        ContentValues values = buildAnswerRow(right, element);

        SQLiteDatabase db = helper.getWritableDatabase();
        db.update(helper.getDataTableName(), values, CommonFields.id + "=" + elementId, null);
    }

    protected abstract ContentValues buildAnswerRow(boolean right, Element element);

    /**
     * Collects the ids the subclass cursor selects, in its order, and hands them to the
     * application, which creates, clears and starts the session.
     */
    public synchronized SessionData createSessionData() {
        SQLiteDatabase db = helper.getReadableDatabase();
        String[] columns = new String[]{CommonFields.id.getName()};
        Cursor cursor = getSessionDataCursor(db, columns);
        cursor.moveToFirst();
        int[] data = new int[cursor.getCount()];
        for (int i = 0; i < data.length; i++) {
            data[i] = cursor.getInt(0);
            cursor.moveToNext();
        }
        cursor.close();
        return app.createSessionData(data);
    }

    protected abstract Cursor getSessionDataCursor(SQLiteDatabase db, String[] columns);

    public boolean isFavorite(int id) {
        SQLiteDatabase db = helper.getReadableDatabase();
        String[] columns = new String[]{CommonFields.favorite.getName()};
        Cursor cursor = db.query(helper.getDataTableName(),
                columns,
                CommonFields.id.getName() + "=" + id,
                null,
                null,
                null,
                null
        );
        boolean result;
        // An id with no row counts as not favorite; otherwise any positive stored value counts as
        // favorite.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            result = cursor.getInt(0) > 0;
            cursor.close();
        } else {
            result = false;
            cursor.close();
        }
        return result;
    }

    public int[] getFavorites() {
        return filterElements(CommonFields.favorite, "1");
    }

    public void setFavoriteState(int id, boolean favorite) {
        ContentValues newValues = new ContentValues();
        // The boolean is stored as 1 or 0, which is what getFavorites matches with "1".
        newValues.put(CommonFields.favorite.getName(), favorite);
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.beginTransaction();
            db.update(helper.getDataTableName(), newValues, CommonFields.id.getName() + "=" + id, null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Imports the whole dataset file. Under the data source's monitor it writes up to
     * TRANSACTION_SIZE rows and then notifies the waiting constructor; it then streams the
     * remaining rows unlocked, with commit locking each batch.
     */
    private final class ImportTask extends AsyncTask<CoreApplication<? extends CoreField>, Integer, Void> {

        @Override
        protected Void doInBackground(CoreApplication<? extends CoreField>... params) {
            try (InputStream in = app.getResources().openRawResource(Utils.getRawIdentifier(app, getDatasetFileName()))) {
                ElementReader reader = createElementReader(in);

                ContentValues row;
                SQLiteDatabase db;
                synchronized (BaseSQLiteDataSource.this) {
                    db = helper.getWritableDatabase();
                    // With fewer than 30 rows, this loop ends with rows still buffered; the
                    // constructor is woken anyway and the final commit below writes them.
                    for (int i = 0; i < TRANSACTION_SIZE && (row = reader.readElement()) != null; i++) {
                        db = insertRow(db, row);
                    }
                    BaseSQLiteDataSource.this.notify();
                }
                while ((row = reader.readElement()) != null) {
                    db = insertRow(db, row);
                }
                // Flushes the last partial batch, e.g. the 15 rows left over from 75.
                if (!values.isEmpty()) {
                    db = commit(db, values);
                }
                // The version is stored only after every row has been committed, so an import that
                // fails before this point runs again on the next construction.
                Utils.storeIntPreference(Preference.STORED_DATASET_VERSION, app, datasetVersion);
                return null;
            }
            catch (IOException e) {
                throw new IllegalStateException("Import failed", e);
            }
        }
    }
}
