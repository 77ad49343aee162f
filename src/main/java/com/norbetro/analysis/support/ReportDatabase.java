package com.norbetro.analysis.support;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

/**
 * Static wrapper over one SQLite table of pending reports. Until init opens the database every
 * method only logs an error; getUserAgents then returns null and countUserAgents returns 0.
 */
public class ReportDatabase {

    private static String TAG = ReportDatabase.class.getSimpleName();
    private static String TABLE_NAME = "UserAgents";
    private static String COLUMN_URL = "url";
    private static String COLUMN_USER_AGENT = "useragent";
    private static String COLUMN_DESC = "desc";
    private static String COLUMN_SUCCESS = "success";

    private static SQLiteDatabase database;


    /**
     * Only the first call opens the database; later calls with another name or version are
     * ignored.
     */
    public static void init(Context context, String name, int version) {
        UserAgentDbHelper dbHelper = new UserAgentDbHelper(context, name, version);
        if (database == null) {
            database = dbHelper.getWritableDatabase();
        }
    }

    /**
     * Handles at most ten rows per call. Rows whose success is "no" go to the listener; the others
     * are deleted by user agent, which removes every row with that value. A null success throws
     * NullPointerException.
     */
    public static void uploadPending(ReportListener reportListener) {
        if (countUserAgents() > 0) {
            ArrayList<UserAgentRecord> userAgentRecords = getUserAgents();
            for (int i=0; i < userAgentRecords.size(); i++) {
                UserAgentRecord userAgentRecord = userAgentRecords.get(i);
                String url = userAgentRecord.getUrl();
                String userAgent = userAgentRecord.getUserAgent();
                String desc = userAgentRecord.getDesc();
                String success = userAgentRecord.getSuccess();

                if (success.equals("no")) {
                    reportListener.save(url, userAgent, desc);
                } else {
                    deleteUserAgent(userAgent);
                }
            }
        }
    }

    public static void insertUserAgent(String url, String userAgent, String desc, String v) {
        if (database == null) {
            Log.e(TAG, "please init first SDK");
        } else {
            ContentValues contentValues = new ContentValues();
            contentValues.put(COLUMN_URL, url);
            contentValues.put(COLUMN_USER_AGENT, userAgent);
            contentValues.put(COLUMN_DESC, desc);
            contentValues.put(COLUMN_SUCCESS, v);
            database.insert(TABLE_NAME, null, contentValues);
        }
    }

    public static ArrayList<UserAgentRecord> getUserAgents() {
        ArrayList<UserAgentRecord> userAgentRecords = null;
        if (database == null) {
            Log.e(TAG, "please init first SDK");
        } else {
            userAgentRecords = new ArrayList<>();
            // Columns are read by position, skipping index 0, so url, useragent, desc and success
            // must stay at indexes 1 to 4.
            Cursor cursor = database.query(TABLE_NAME, null, null, null, null, null, null, "10");
            boolean hasMoreData = cursor.moveToFirst();
            while (hasMoreData) {
                String url = cursor.getString(1);
                String userAgent = cursor.getString(2);
                String desc = cursor.getString(3);
                String success = cursor.getString(4);
                userAgentRecords.add(new UserAgentRecord(url, userAgent, desc, success));
                hasMoreData = cursor.moveToNext();
            }
            cursor.close();
        }
        return userAgentRecords;
    }

    /**
     * Counts by querying every row.
     */
    public static int countUserAgents() {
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
     * Matches on user agent, so every row with that value is updated.
     */
    public static void updateSuccess(String userAgent, String v) {
        if (database == null) {
            Log.e(TAG, "please init first SDK");
        } else {
            ContentValues contentValues = new ContentValues();
            contentValues.put(COLUMN_SUCCESS, v);
            String where = COLUMN_USER_AGENT + "=?";
            database.update(TABLE_NAME, contentValues, where, new String[] {userAgent});
        }
    }

    public static void deleteUserAgent(String userAgent) {
        if (database == null) {
            Log.e(TAG, "please init first SDK");
        } else {
            String where = COLUMN_USER_AGENT + "=?";
            database.delete(TABLE_NAME, where, new String[] {userAgent});
        }
    }
    public static interface ReportListener {
        public void save(String url, String userAgent, String desc);
    }
}
