/*
 * Base contract for every word provider: fuzzy lookup, exact check, loading and release.
 */
package com.welrolix.dictionaries;

import com.welrolix.WordComposer;

/**
 * A source of words for SuggestionEngine.
 */
public abstract class WordSource {
	/**
	 * Reports through the listener the words that fit what the composer holds.
	 */
	public abstract void getWords(WordComposer composer, SuggestionListener listener);

	public abstract boolean isValidWord(CharSequence word);

	/**
	 * The trie subclasses start a DictionaryLoadTask here.
	 */
	public abstract void loadDictionary();

	public abstract void close();
}
