// Stand-in for the platform's media store provider (authority "media"), which Robolectric does not
// have: it keeps the rows inserted through the ContentResolver in memory and answers queries with
// the asked columns. Rows are kept in insertion order (the host gives each a later date_added); a
// sort order ending in DESC gives them newest first. Selection and other sort columns are not read.
package com.mivevo.npc.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaStoreStandIn extends ContentProvider {

	private final List<ContentValues> rows = new ArrayList<ContentValues>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		ContentValues row = new ContentValues(values);
		row.put(BaseColumns._ID, rows.size() + 1);
		rows.add(row);
		return ContentUris.withAppendedId(uri, rows.size());
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<ContentValues> found = new ArrayList<ContentValues>(rows);
		if (sortOrder != null && sortOrder.trim().toUpperCase().endsWith("DESC")) {
			Collections.reverse(found);
		}
		String[] columns = projection != null ? projection : new String[] { BaseColumns._ID };
		MatrixCursor cursor = new MatrixCursor(columns);
		for (ContentValues row : found) {
			Object[] values = new Object[columns.length];
			for (int i = 0; i < columns.length; i++) {
				values[i] = row.get(columns[i]);
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Deletes nothing and returns 0, unlike the platform media store, which removes matching
		// rows.
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
