package com.norbetro.analysis.support;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the report database for ReportDatabase. Table UserAgents keeps the row id at index 0 and
 * url, useragent, desc and success at indexes 1 to 4, the positions ReportDatabase reads.
 */
public class ReportDbHelper extends SQLiteOpenHelper {
    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS UserAgents ("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "url TEXT, "
            + "useragent TEXT, "
            + "\"desc\" TEXT, "
            + "success TEXT)";

    public ReportDbHelper(Context context, String name, int version) {
        // No cursor factory. When version is above the stored one, onUpgrade runs and drops every
        // pending row.
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    /**
     * Pending reports of an older layout are dropped with the table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS UserAgents");
        onCreate(db);
    }
}
