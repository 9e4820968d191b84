/*
 * Exposes the trigramindex table of the app's SQLite database through a content provider used only
 * for reads. query opens the database read-only under the databases directory and caches the
 * handle in a static field, which later queries reuse while it stays open. delete, insert and
 * update write nothing: they return 0, the given URI and 1.
 */
package com.welrolix;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import com.quavatec.android.welrolix.AnyApplication;

public class GetTrigramIndexProvider extends ContentProvider {

	private static SQLiteDatabase database = null;
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.northwind.keyboard.gettrigramindexprovider/trigramindex");

	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/vnd.northwindkbd.trigramindex";
	}

	public Uri insert(Uri uri, ContentValues contentvalues) {
		return uri;
	}

	public boolean onCreate() {
		return true;
	}

	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		assert uri.getPathSegments().isEmpty();
		StringBuilder stringbuilder = new StringBuilder();
		String filesPath = getContext().getFilesDir().getPath();
		stringbuilder.append(filesPath.substring(0, filesPath.lastIndexOf("/")))
				.append("/databases/").append(AnyApplication.databaseName);
		Cursor cursor = null;
		String path = stringbuilder.toString();
		try {
			// Reopens only when no handle exists or the cached one has been closed; a failed open
			// returns null.
			if (database == null || !database.isOpen())
				database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
		} catch (SQLiteException sqliteexception) {
			return cursor;
		}

		try {
			cursor = database.query("trigramindex", projection, selection,
					selectionArgs, null, null, "_id");
		} catch (SQLiteException sqliteexception) {
			// After a failed query the handle is closed but kept in the field, so the next query's
			// isOpen check reopens it.
			if (database != null) {
				database.close();
			}
			cursor = null;
		}
		return cursor;
	}

	public int update(Uri uri, ContentValues contentvalues, String selection,
			String[] selectionArgs) {
		assert uri.getPathSegments().size() == 1;
		// Reports 1 without touching the database.
		return 1;
	}
}
