/*
 * A single shared factory that builds the user, learned-word and contact word sources. Each create
 * method returns a new object; only the user and contact sources begin a background load here.
 */
package com.welrolix.dictionaries;

import android.content.Context;

import com.welrolix.TextListener;

/**
 * Builds the word sources that SuggestionController gives to SuggestionEngine.
 */
public final class DictionaryFactory {
	private static final DictionaryFactory instance = new DictionaryFactory();

	public static DictionaryFactory getInstance() {
		return instance;
	}

	/**
	 * The system user dictionary, or the app's own store when the system one cannot be read.
	 */
	public Dictionary createUserDictionary(Context context, String locale) {
		Dictionary dictionary;
		try {
			dictionary = new AndroidUserDictionary(context, locale);
		} catch (Exception e) {
			// Any exception while building the system-backed dictionary switches to the app's own
			// SQLite store for the same locale.
			dictionary = new FallbackDictionary(context, locale);
		}
		dictionary.loadDictionary();
		return dictionary;
	}

	public SuggestionDictionary createSuggestionDictionary(Context context, TextListener listener, String locale) {
		return new SuggestionDictionary(listener);
	}

	public WordSource createContactsDictionary(Context context) {
		ContactDictionary dictionary = new ContactDictionary(context);
		dictionary.loadDictionary();
		return dictionary;
	}
}
