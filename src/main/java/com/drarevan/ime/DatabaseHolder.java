package com.drarevan.ime;

import android.database.sqlite.SQLiteDatabase;

/**
 * DatabaseHolder.java
 *
 * @Description: hold the connection of the database
 */
public final class DatabaseHolder {
	/**
	 * Static, so every caller shares one path; null until assigned.
	 */
	public static String dictPath = null;
	private static SQLiteDatabase database = null;
}
