/*
 * Wraps the system user-dictionary words of one locale in the in-memory Dictionary base.
 * Construction probes the provider with a query and registers a content observer. Additions and
 * deletions go to the provider first and are then mirrored in the base, and close unregisters the
 * observer. A flag set by the observer makes the next lookup reload before searching.
 */
package com.welrolix.dictionaries;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.UserDictionary.Words;

import com.welrolix.WordComposer;

/**
 * The system user dictionary (UserDictionary.Words) of one locale. The constructor throws when it
 * cannot be read (no provider, or the app is not the current input method), so callers fall back
 * to FallbackDictionary.
 */
public class AndroidUserDictionary extends Dictionary {
	private final Context context;
	private final String locale;
	private final DictionaryObserver observer = new DictionaryObserver(this);
	/** Set by DictionaryObserver when the system dictionary changes; the next lookup reloads. */
	boolean reloadNeeded;

	public AndroidUserDictionary(Context context, String locale) {
		this.context = context;
		this.locale = locale;
		Cursor cursor = getWordsCursor();
		if (cursor == null) {
			throw new IllegalStateException("The user dictionary cannot be read");
		}
		// The probe cursor only proves the query works, so it is closed at once. Registering after
		// the check means a throwing constructor leaves no observer behind.
		cursor.close();
		context.getContentResolver().registerContentObserver(Words.CONTENT_URI, true, observer);
	}

	@Override
	public Cursor getWordsCursor() {
		// Rows are filtered on an exact locale match and sorted by word.
		return context.getContentResolver().query(Words.CONTENT_URI,
				new String[] { Words._ID, Words.WORD, Words.FREQUENCY }, Words.LOCALE + "=?",
				new String[] { locale }, Words.WORD);
	}

	@Override
	public void getWords(WordComposer composer, SuggestionListener listener) {
		if (reloadNeeded) {
			// Cleared before the reload, so a change arriving during loadDictionary sets it again
			// and causes another reload on the next lookup.
			reloadNeeded = false;
			loadDictionary();
		}
		super.getWords(composer, listener);
	}

	@Override
	public void addWord(String word, int frequency) {
		ContentValues values = new ContentValues();
		values.put(Words.WORD, word);
		values.put(Words.FREQUENCY, frequency);
		values.put(Words.LOCALE, locale);
		values.put(Words.APP_ID, 0);
		context.getContentResolver().insert(Words.CONTENT_URI, values);
		super.addWord(word, frequency);
	}

	@Override
	public void deleteWord(String word) {
		context.getContentResolver().delete(Words.CONTENT_URI, Words.WORD + "=? AND " + Words.LOCALE + "=?",
				new String[] { word, locale });
		super.deleteWord(word);
	}

	@Override
	public void close() {
		context.getContentResolver().unregisterContentObserver(observer);
		super.close();
	}
}
