package com.welrolix;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import com.quavatec.android.welrolix.AnyApplication;

/**
 * Same shape as the prediction provider, but reads the trigramindex table. Delete, insert and
 * update change nothing.
 */
public class GetTrigramIndexProvider extends ContentProvider {

	private static SQLiteDatabase database = null;
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.northwind.keyboard.gettrigramindexprovider/trigramindex");

	public int delete(Uri uri, String s, String[] as) {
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

	public Cursor query(Uri uri, String[] as, String s, String[] as1,
			String s1) {
		assert uri.getPathSegments().isEmpty();
		StringBuilder stringbuilder = new StringBuilder();
		String s2 = getContext().getFilesDir().getPath();
		stringbuilder.append(s2.substring(0, s2.lastIndexOf("/")))
				.append("/databases/").append(AnyApplication.databaseName);
		Cursor cursor = null;
		String s3 = stringbuilder.toString();
		try {
			if (database == null || !database.isOpen())
				database = SQLiteDatabase.openDatabase(s3, null, SQLiteDatabase.OPEN_READONLY);
		} catch (SQLiteException sqliteexception) {
			return cursor;
		}

		try {
			cursor = database.query("trigramindex", as, s,
					as1, null, null, "_id");
		} catch (SQLiteException sqliteexception) {
			// On a failed query the handle is closed here directly. A successful query keeps the
			// database open for the returned cursor.
			if (database != null) {
				database.close();
			}
			cursor = null;
		}
		return cursor;
	}

	/**
	 * Reports one updated row without touching the database.
	 */
	public int update(Uri uri, ContentValues contentvalues, String s,
			String[] as) {
		assert uri.getPathSegments().size() == 1;
		return 1;
	}
}
