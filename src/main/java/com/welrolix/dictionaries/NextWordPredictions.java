/*
 * Holds static, globally shared prediction state: the next-word lists bucketed by first letter,
 * the current word, and the recently committed words.
 */
package com.welrolix.dictionaries;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The prediction context shared by SuggestionController and SuggestionEngine.
 */
public final class NextWordPredictions {
	public static Context context;
	/**
	 * The next-word predictions of the last commit by first letter: slot 0 for a non-letter,
	 * slots 1..26 for 'a'..'z'. SuggestionEngine puts the matching ones first.
	 */
	public static List[] predictionLists = new List[27];
	public static String currentWord;
	/** The last two committed words, "<s>" before any. */
	public static List<String> previousWords = new ArrayList<>(Arrays.asList("<s>", "<s>", "<s>"));

	/**
	 * Replaces the lists with the given predictions grouped by first letter.
	 */
	public static void setPredictions(List<String> predictions) {
		predictionLists = new List[27];
		for (String word : predictions) {
			// Each prediction must be non-empty, since its first char is read.
			char first = Character.toLowerCase(word.charAt(0));
			// "Hello" lowercases to 'h' and lands in slot 8. "3pm" and "été" go to slot 0, since
			// only ASCII a to z get their own slot.
			int slot = first >= 'a' && first <= 'z' ? first - 'a' + 1 : 0;
			if (predictionLists[slot] == null) {
				predictionLists[slot] = new ArrayList();
			}
			predictionLists[slot].add(word);
		}
	}
}
