/*
 * Exposes the prediction table of the app's SQLite database through a content provider that
 * supports reads and updates. query opens the database read-only under the databases directory and
 * keeps the handle in a static field, which later queries reuse until it is closed. update opens
 * its own read-write handle at AnyApplication.databasePath and closes it when done. delete and
 * insert change nothing, and onCreate does no setup.
 */
package com.welrolix;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import com.quavatec.android.welrolix.AnyApplication;

public class EnglishPredictionProvider extends ContentProvider {

	/**
	 * Static, so every query reuses the same handle until closeDatabase closes it. Update opens and
	 * closes its own.
	 */
	private static SQLiteDatabase database = null;
	/**
	 * URI to access English prediction database.
	 */
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.northwindime.android.northwindkbd.englishpredictionprovider/prediction");

	/**
	 * Closes the shared read-only handle but leaves it in the field, so the next query sees that
	 * it is not open and reopens it.
	 */
	public static void closeDatabase() {
		if (database != null)
			database.close();
	}

	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/vnd.northwindkbd.englishpredictiondb";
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
		// The files directory's last segment is replaced by databases and the database name is
		// appended.
		stringbuilder.append(filesPath.substring(0, filesPath.lastIndexOf("/")))
				.append("/databases/").append(AnyApplication.databaseName);
		Cursor cursor = null;
		String path = stringbuilder.toString();
		try {
			// Opening only when there is no open handle lets repeated queries share one
			// connection; if opening fails, the method returns null instead of throwing.
			if (database == null || !database.isOpen())
				database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
		} catch (SQLiteException sqliteexception) {
			return cursor;
		}

		try {
			// Rows are ordered by _id whatever sortOrder the caller passes.
			cursor = database.query("prediction", projection, selection,
					selectionArgs, null, null, "_id");
		} catch (SQLiteException sqliteexception) {
			// A failed query closes the shared handle so that the next call reopens it, and the
			// method returns null.
			closeDatabase();
			cursor = null;
		}
		return cursor;
	}

	public int update(Uri uri, ContentValues contentvalues, String selection,
			String[] selectionArgs) {
		assert uri.getPathSegments().size() == 1;
		String path = AnyApplication.databasePath;
		SQLiteDatabase writable;
		try {
			writable = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
		} catch (SQLiteException sqliteexception) {
			// The result is 1 on every path, including a failed open, so callers cannot read it as
			// a row count.
			return 1;
		}

		try {
			writable.update("prediction", contentvalues, selection, selectionArgs);
		} finally {
			// finally closes the handle even if update throws.
			writable.close();
		}
		return 1;
	}
}
