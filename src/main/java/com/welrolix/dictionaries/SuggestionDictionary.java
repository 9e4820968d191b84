/*
 * Keeps learned words in the inherited trie with no backing store. After storing each added word,
 * it echoes the word to an optional text listener.
 */
package com.welrolix.dictionaries;

import com.welrolix.TextListener;

/**
 * The words SuggestionController learns from top picks, kept in memory only. Each learned word is
 * also handed to the listener.
 */
public final class SuggestionDictionary extends Dictionary {
	private final TextListener listener;

	public SuggestionDictionary(TextListener listener) {
		this.listener = listener;
	}

	@Override
	public void addWord(String word, int frequency) {
		super.addWord(word, frequency);
		if (listener != null) {
			listener.onText(word);
		}
	}
}
