/*
 * Keeps queued reports in SQLite until a send succeeds: save adds a row with the url, body,
 * description and success flag, updateSuccess changes the flag for every row with a given body,
 * and queryUnsent passes rows still marked no to a listener and removes the rest.
 */
package com.norbetro.analysis.support;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

/**
 * Static wrapper over one SQLite table of pending reports. Until init opens the database every
 * method only logs an error; getReports then returns null and countReports returns 0.
 */
public class ReportDatabase {

    private static String TAG = ReportDatabase.class.getSimpleName();
    private static String TABLE_NAME = "UserAgents";
    private static String COLUMN_URL = "url";
    /**
     * The body is stored in the useragent column, which also serves as the match key for updates
     * and deletes.
     */
    private static String COLUMN_USER_AGENT = "useragent";
    private static String COLUMN_DESC = "desc";
    private static String COLUMN_SUCCESS = "success";

    private static SQLiteDatabase database;


    /**
     * A helper is built on every call, but only the first call opens a database; later calls keep
     * that one even with a different name or version.
     */
    public static void init(Context context, String name, int version) {
        ReportDbHelper dbHelper = new ReportDbHelper(context, name, version);
        if (database == null) {
            database = dbHelper.getWritableDatabase();
        }
    }

    /**
     * Handles at most ten rows per call. Rows whose success is "no" go to the listener; the others
     * are deleted by body, which removes every row with that value. A null success throws
     * NullPointerException.
     */
    public static void queryUnsent(ReportListener reportListener) {
        if (countReports() > 0) {
            ArrayList<ReportRecord> reportRecords = getReports();
            for (int i=0; i < reportRecords.size(); i++) {
                ReportRecord reportRecord = reportRecords.get(i);
                String url = reportRecord.getUrl();
                String body = reportRecord.getBody();
                String desc = reportRecord.getDesc();
                String success = reportRecord.getSuccess();

                if (success.equals("no")) {
                    reportListener.onReport(url, body, desc);
                } else {
                    deleteReport(body);
                }
            }
        }
    }

    /**
     * Inserts without checking for an existing row with the same body.
     */
    public static void save(String url, String body, String desc, String success) {
        if (database == null) {
            Log.e(TAG, "please init first SDK");
        } else {
            ContentValues contentValues = new ContentValues();
            contentValues.put(COLUMN_URL, url);
            contentValues.put(COLUMN_USER_AGENT, body);
            contentValues.put(COLUMN_DESC, desc);
            contentValues.put(COLUMN_SUCCESS, success);
            database.insert(TABLE_NAME, null, contentValues);
        }
    }

    /**
     * Returns at most ten rows in the database's default order and reads columns 1 to 4 by
     * position, so the table must keep url, useragent, desc and success in those places; column 0
     * is not read.
     */
    public static ArrayList<ReportRecord> getReports() {
        ArrayList<ReportRecord> reportRecords = null;
        if (database == null) {
            Log.e(TAG, "please init first SDK");
        } else {
            reportRecords = new ArrayList<>();
            Cursor cursor = database.query(TABLE_NAME, null, null, null, null, null, null, "10");
            boolean hasMoreData = cursor.moveToFirst();
            while (hasMoreData) {
                String url = cursor.getString(1);
                String body = cursor.getString(2);
                String desc = cursor.getString(3);
                String success = cursor.getString(4);
                reportRecords.add(new ReportRecord(url, body, desc, success));
                hasMoreData = cursor.moveToNext();
            }
            cursor.close();
        }
        return reportRecords;
    }

    /**
     * Queries every column and row only to count them; queryUnsent uses it to skip the fetch on an
     * empty table.
     */
    public static int countReports() {
        int count = 0;
        if (database == null) {
            Log.e(TAG, "please init first SDK");
        } else {
            Cursor cursor = database.query(TABLE_NAME, null, null, null, null, null, null);
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * Matches on body, so every row with that value is updated.
     */
    public static void updateSuccess(String body, String success) {
        if (database == null) {
            Log.e(TAG, "please init first SDK");
        } else {
            ContentValues contentValues = new ContentValues();
            contentValues.put(COLUMN_SUCCESS, success);
            String where = COLUMN_USER_AGENT + "=?";
            database.update(TABLE_NAME, contentValues, where, new String[] {body});
        }
    }

    /**
     * Removes every row whose body equals the given text.
     */
    public static void deleteReport(String body) {
        if (database == null) {
            Log.e(TAG, "please init first SDK");
        } else {
            String where = COLUMN_USER_AGENT + "=?";
            database.delete(TABLE_NAME, where, new String[] {body});
        }
    }
    /**
     * Receives each row still marked no during queryUnsent, on the calling thread.
     */
    public static interface ReportListener {
        public void onReport(String url, String body, String desc);
    }
}
