/*
 * Creates the data table for the SQLite data source from the application's data fields. The
 * constructor reads the field list from the application context; onCreate then builds a create
 * statement with an integer id primary key, a favorite flag and one typed column per field.
 */
package com.torrevio.mobile;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

public abstract class BaseSQLiteOpenHelper extends SQLiteOpenHelper {
    protected List<CoreField> fields;

    public BaseSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        CoreApplication<CoreField> app = (CoreApplication<CoreField>) context.getApplicationContext();
        fields = app.getDataFields();
    }

    public abstract String getDataTableName();

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(getDataTableCreateScript());
    }

    /**
     * For fields name and grp, both TEXT, and table T, this yields "create table T (id INT primary
     * key, favorite BOOLEAN,name TEXT, grp TEXT);". The delete removes the ", " left after the
     * last field.
     */
    private String getDataTableCreateScript() {
        StringBuilder script = new StringBuilder("create table ");
        script.append(getDataTableName()).append(" (");
        script.append(CommonFields.id.getName()).append(" INT primary key, ");
        script.append(CommonFields.favorite.getName()).append(" BOOLEAN,");
        for (CoreField field : fields) {
            script.append(field).append(" ").append(field.getType()).append(", ");
        }
        script.delete(script.length() - 2, script.length());
        script.append(");");
        return script.toString();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
