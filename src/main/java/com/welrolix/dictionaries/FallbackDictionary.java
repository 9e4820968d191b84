/*
 * Persists user words in a private SQLite table keyed by locale and mirrors every add and delete
 * into the inherited trie. The table is created on first open, and loads read only this locale's
 * rows, sorted by word.
 */
package com.welrolix.dictionaries;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The app's own user word store (table words of user_words.db), used when the system user
 * dictionary cannot be read.
 */
public class FallbackDictionary extends Dictionary {
	private final SQLiteDatabase database;
	private final String locale;

	public FallbackDictionary(Context context, String locale) {
		this.locale = locale;
		database = context.openOrCreateDatabase("user_words.db", Context.MODE_PRIVATE, null);
		database.execSQL("CREATE TABLE IF NOT EXISTS words (_id INTEGER PRIMARY KEY, word TEXT, frequency INTEGER, locale TEXT)");
	}

	@Override
	public Cursor getWordsCursor() {
		// Rows of other locales in the same table never reach this trie.
		return database.query("words", new String[] { "_id", "word", "frequency" }, "locale=?",
				new String[] { locale }, null, null, "word");
	}

	@Override
	public void addWord(String word, int frequency) {
		ContentValues values = new ContentValues();
		values.put("word", word);
		values.put("frequency", frequency);
		values.put("locale", locale);
		// Each call inserts a new row, so adding a word twice leaves two rows; deleteWord removes
		// all of them.
		database.insert("words", null, values);
		super.addWord(word, frequency);
	}

	@Override
	public void deleteWord(String word) {
		database.delete("words", "word=? AND locale=?", new String[] { word, locale });
		super.deleteWord(word);
	}

	@Override
	public void close() {
		database.close();
		super.close();
	}
}
