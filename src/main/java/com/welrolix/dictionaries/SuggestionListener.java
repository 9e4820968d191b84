/*
 * Callback through which word sources deliver each matching candidate with its frequency.
 */
package com.welrolix.dictionaries;

/**
 * Receives the candidate words a WordSource finds, one call per word.
 */
public interface SuggestionListener {
	boolean onCandidate(char[] word, int offset, int length, int frequency);
}
