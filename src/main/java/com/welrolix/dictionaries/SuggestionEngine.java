/*
 * Collects and ranks word suggestions for the word being composed. getSuggestions clears per-query
 * state, then asks the contacts, user and main WordSources for words. Each source calls back
 * onCandidate, which keeps a frequency-ordered top list and files every new word as a prefix,
 * first-letter, fuzzy or buffered match. getSuggestions then merges next-word predictions with
 * those lists, puts the typed word first, runs auto-correction to set hasCorrection, drops
 * duplicates and restores capitalization. The static frequencies map is shared with
 * EngineWordComparator, and a pool of StringBuilders is reused across queries.
 */
package com.welrolix.dictionaries;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.welrolix.WordComposer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class SuggestionEngine implements SuggestionListener {

	/**
	 * Maps a lowercased word to the last frequency onCandidate saw for it. It is static and reset
	 * never clears it, so entries build up across queries.
	 */
	public static HashMap frequencies = new HashMap();
	/**
	 * While true, onCandidate stops its slot scan and parks new words in bufferedWords. reset sets
	 * it back to false.
	 */
	public static boolean stopRequested = false;
	/**
	 * Index 0 is set when a prediction equals the typed word once lowercased and stripped of '-'
	 * and '\''. Index 1 is set when any prediction starts with it. Both are cleared on each query
	 * that reaches the prediction step.
	 */
	public static boolean[] exactMatchFlags = new boolean[2];

	private boolean autoCorrectEnabled = true;
	private boolean completionEnabled = true;
	private boolean capitalizeFirst;
	private boolean capsLocked;

	private WordSource mainDictionary;
	private WordSource userDictionary;
	private WordSource contactsDictionary;
	private WordSource extraDictionary;

	private int minQueryLength = 1;

	/**
	 * Holds free StringBuilders. onCandidate takes from the end, while reset and list overflow put
	 * builders back, with reset stopping at maxSuggestions.
	 */
	public List spareBuilders = new ArrayList();
	private int maxSuggestions = 500;
	private Context context;
	/**
	 * During collection, slot i holds the frequency of suggestions.get(i). Only the first
	 * maxSuggestions (500) of the 600 slots are used.
	 */
	private int[] slotFrequencies = new int[maxSuggestions + 100];

	/**
	 * Each candidate from onCandidate lands in exactly one of the first four lists. suggestions is
	 * the frequency top list during collection and is rebuilt as the final output.
	 */
	private List fuzzyMatches = new ArrayList();
	private List initialMatches = new ArrayList();
	private List bufferedWords = new ArrayList();
	private List prefixMatches = new ArrayList();
	private List suggestions = new ArrayList();

	private AutoCorrector autoCorrector;
	private boolean suggestionsReady;
	private String typedLower;
	private CharSequence typedText;

	/**
	 * Pre-fills the pool with 500 builders of capacity 32, so early callbacks need no allocation.
	 */
	public SuggestionEngine(Context context) {
		this.context = context;

		for (int count = 0; count < maxSuggestions; count++) {
			StringBuilder word = new StringBuilder(32);
			spareBuilders.add(word);
		}
	}

	/**
	 * Compares only the shorter length, position by position, ignoring case. Up to 2 chars always
	 * counts as similar. Lengths 3–4 need 2 matches. Length 5
	 * needs 3 matches, more than 5/2.
	 */
	private static boolean isSimilar(String typed, CharSequence suggestion) {
		// Only the common length is compared, so "cat" against "cattle" checks 3 characters.
		int length = Math.min(typed.length(), suggestion.length());
		boolean similar;

		if (length <= 2) {
			similar = true;
		} else {

			int count = 0;

			for (int index = 0; index < length; index++) {
				if (Character.toLowerCase(typed.charAt(index)) == Character
						.toLowerCase(suggestion.charAt(index))) {
					count++;
				}
			}

			if (length <= 4) {
				similar = count >= 2;
			} else {
				// For length 6, 6/2 is 3, so 4 matching positions are needed.
				similar = count > (length / 2);
			}
		}
		return similar;
	}

	/**
	 * getSuggestions returns this same list object, so a list a caller received is emptied here on
	 * the next query. Only StringBuilder entries return to the pool, from the end, until it holds
	 * maxSuggestions.
	 */
	private void reset() {
		int count = spareBuilders.size();

		for (int total = suggestions.size(); (count < maxSuggestions)
				&& (total > 0); total--) {
			CharSequence candidate = (CharSequence) suggestions.get(total - 1);

			if (candidate != null && candidate instanceof StringBuilder) {
				spareBuilders.add(candidate);
				count++;
			}
		}

		suggestions.clear();
		prefixMatches.clear();
		initialMatches.clear();
		fuzzyMatches.clear();
		bufferedWords.clear();
		stopRequested = false;
	}

	public final List getSuggestions(WordComposer composer) {
		HashMap originalCase = new HashMap();
		List predictedWords = null;
		Log.d("JNI_TEST", "\t\tstart to get suggestions");
		suggestionsReady = false;
		capitalizeFirst = composer.isFirstCharCapitalized();
		capsLocked = composer.isAllUpperCase();

		reset();

		// Stale frequencies would make onCandidate's full-list check reject new words.
		Arrays.fill(slotFrequencies, 0);
		typedText = composer.getTypedWord();

		if (typedText != null && typedText.length() > 0) {
			typedText = typedText.toString();
			typedLower = typedText.toString().toLowerCase();
		} else {
			// An empty typedLower makes every candidate a prefix match in onCandidate.
			typedLower = "";
		}

		if (composer.length() >= minQueryLength) {
			if (contactsDictionary != null) {
				contactsDictionary.getWords(composer, this);
			}

			if (userDictionary != null) {
				userDictionary.getWords(composer, this);
			}

			// Set before the main dictionary runs when contacts or user words arrived and the
			// typed word is known.
			if (suggestions.size() > 0 && isValidWord(typedText)) {
				suggestionsReady = true;
			}

			if (mainDictionary != null) {
				mainDictionary.getWords(composer, this);
			}

			// The top list is discarded here, and only the four category lists carry words
			// forward.
			suggestions.clear();

			// Predictions are looked up only for an ASCII letter start. The list index is letter -
			// 'a' + 1, so 'c' uses slot 3, and slot 0 is the fallback when that slot is empty.
			if ((typedText.charAt(0) >= 'A' && typedText.charAt(0) <= 'Z')
					|| (typedText.charAt(0) >= 'a' && typedText.charAt(0) <= 'z')) {
				if (NextWordPredictions.predictionLists == null) {
				} else {
					if ((typedText.length() > 0)
							&& (NextWordPredictions.predictionLists[Character
									.toLowerCase(typedText.charAt(0)) - 'a' + 1] != null)) {
						predictedWords = new ArrayList(
								NextWordPredictions.predictionLists[Character
										.toLowerCase(typedText.charAt(0)) - 'a' + 1]);
					} else {
						if (NextWordPredictions.predictionLists[0] == null) {
							predictedWords = new ArrayList();
						} else {
							predictedWords = new ArrayList(
									NextWordPredictions.predictionLists[0]);
						}
					}
				}
			} else {
				predictedWords = new ArrayList();
			}

			exactMatchFlags[0] = exactMatchFlags[1] = false;

			Iterator it = predictedWords.iterator();
			// A prediction is kept when its stripped lowercase form starts with the typed word.
			// For example, "don't" with typed "dont" is kept and sets the exact flag. Mixed-case
			// words are remembered in originalCase so their case can be restored at the end.
			while (it.hasNext()) {
				// 하나씩 소문자화하고 '-', '\'' 제거해서 사용자 입력과 비교
				CharSequence listWord = (CharSequence) it.next();
				if (listWord.toString().matches(".*[A-Z].*"))
					originalCase.put(listWord.toString().toLowerCase(), listWord.toString());
				if (listWord.toString().toLowerCase().replace("-", "")
						.replace("'", "").startsWith(typedText.toString().toLowerCase())) {
					// user가 입력한 단어와 정확히 같은지의 여부 확인
					if (listWord.toString().toLowerCase().replace("-", "")
							.replace("'", "").equals(typedText.toString().toLowerCase()))
						exactMatchFlags[0] = true;
					suggestions.add(listWord);
				}
			}
			// 추천 단어가 있으면 자동 완성 가능
			if (suggestions.size() > 0)
				exactMatchFlags[1] = true;
			List prefixWords = new ArrayList();
			List init = new ArrayList();
			List fuzzy = new ArrayList();
			List buffered = new ArrayList();

			int count = 0;

			// Each category list is copied in lowercase, skipping the typed word itself, and at
			// most 100 kept entries are taken from each.
			for (it = prefixMatches.iterator(); it.hasNext();) {
				CharSequence suggestion = (CharSequence) it.next();
				if (count == 100)
					break;
				if (suggestion.toString().matches(".*[A-Z].*"))
					originalCase.put(suggestion.toString().toLowerCase(),
							suggestion.toString());
				
				if (!suggestion.toString().toLowerCase()
						.equals(typedText.toString().toLowerCase())) {
					prefixWords.add(suggestion.toString().toLowerCase());
					count++;
				}
			}

			count = 0;

			for (it = initialMatches.iterator(); it.hasNext();) {
				CharSequence suggestion = (CharSequence) it.next();
				if (count == 100)
					break;
				if (suggestion.toString().matches(".*[A-Z].*"))
					originalCase.put(suggestion.toString().toLowerCase(),
							suggestion.toString());
				if (!suggestion.toString().toLowerCase()
						.equals(typedText.toString().toLowerCase())) {
					init.add(suggestion.toString().toLowerCase());
					count++;
				}
			}

			count = 0;
			for (it = fuzzyMatches.iterator(); it.hasNext();) {
				CharSequence suggestion = (CharSequence) it.next();
				if (count == 100)
					break;
				if (suggestion.toString().matches(".*[A-Z].*"))
					originalCase.put(suggestion.toString().toLowerCase(),
							suggestion.toString());

				if (!suggestion.toString().toLowerCase()
						.equals(typedText.toString().toLowerCase())) {
					fuzzy.add(suggestion.toString().toLowerCase());
					count++;
				}
			}

			count = 0;

			for (it = bufferedWords.iterator(); it.hasNext();) {
				CharSequence suggestion = (CharSequence) it.next();
				if (count == 100)
					break;
				if (suggestion.toString().matches(".*[A-Z].*"))
					originalCase.put(suggestion.toString().toLowerCase(),
							suggestion.toString());

				if (!suggestion.toString().toLowerCase()
						.equals(typedText.toString().toLowerCase())) {
					buffered.add(suggestion.toString().toLowerCase());
					count++;
				}
			}

			// Predictions already chosen are removed from the prefix words and from the remaining
			// predictions.
			it = suggestions.iterator();

			while (it.hasNext()) {
				CharSequence word = (CharSequence) it.next();
				prefixWords.remove(word.toString());
				predictedWords.remove(word);
			}

			// The remaining predictions are promoted only when a dictionary also offered them as a
			// first-letter, fuzzy or buffered match.
			for (int index = 0; index < predictedWords.size(); index++) {
				if (!suggestions.contains(predictedWords.get(index))
						&& (init.contains(((CharSequence) predictedWords
								.get(index)).toString())
								|| fuzzy.contains(((CharSequence) predictedWords
										.get(index)).toString()) || buffered
								.contains(((CharSequence) predictedWords
										.get(index)).toString()))) {
					suggestions.add(predictedWords.get(index));
				}
			}

			it = suggestions.iterator();

			while (it.hasNext()) {
				CharSequence word = (CharSequence) it.next();
				buffered.remove(word.toString());
				init.remove(word.toString());
				fuzzy.remove(word.toString());
				predictedWords.remove(word);
			}

			// Final order: predictions, then prefix words in callback order, then the other three
			// lists sorted by descending frequency. Collections.sort is stable, so ties keep the
			// initial, buffered, fuzzy order.
			suggestions.addAll(prefixWords);
			List rankedWords = new ArrayList();

			rankedWords.addAll(init);
			rankedWords.addAll(buffered);
			rankedWords.addAll(fuzzy);
			Collections.sort(rankedWords, new EngineWordComparator(this));
			suggestions.addAll(rankedWords);

			if (completionEnabled) {
				if (suggestions.size() > 0) {
					suggestionsReady = true;
				}
			}
		}

		if (typedText != null) {
			// The typed word sits at index 0, so index 1 is the best alternative.
			suggestions.add(0, typedText.toString());
		}

		// Correction is ruled out when the best alternative is not similar. For example, typed
		// "xyzzy" against "apple" has 0 of 5 positions matching, which is not more than 2.
		boolean forceFirst = completionEnabled && (suggestions.size() > 1)
				&& !(isSimilar(typedLower, (CharSequence) suggestions.get(1)));

		if (forceFirst) {
			suggestionsReady = false;
		}

		int max;
		int index;

		// Only the typed word is checked for a correction when completion is off and autocorrect
		// is on. Otherwise the first 6 entries are checked.
		if (!completionEnabled && autoCorrectEnabled) {
			max = 1;
			index = 0;
		} else {
			max = 6;
			index = 0;
		}

		while (index < suggestions.size() && index < max) {
			String word = ((CharSequence) suggestions.get(index)).toString()
					.toLowerCase();
			String correction = null;

			if (autoCorrectEnabled && (autoCorrector != null)) {
				correction = autoCorrector.getCorrection(word, word.length());
			}

			boolean offersCorrection = (correction != null)
					& !(TextUtils.equals(correction,
							(CharSequence) suggestions.get(index)));

			// With completion on, a correction that equals the next entry does not count.
			if (offersCorrection && (index + 1 < suggestions.size())
					&& completionEnabled) {
				offersCorrection &= !(TextUtils.equals(correction,
						(CharSequence) suggestions.get(index + 1)));
			}

			// A found correction sets hasCorrection and skips the following entry.
			if (offersCorrection) {
				suggestionsReady = true;
				index++;
			}

			index++;
		}

		// Duplicates are dropped by lowercase text, keeping the first occurrence, so the typed
		// word stays first.
		List result = new ArrayList();

		Iterator it1 = suggestions.iterator();

		while (it1.hasNext()) {
			String word = ((CharSequence) it1.next()).toString().toLowerCase();
			if (!result.contains(word)) {
				result.add(word);
			}
		}
		
		suggestions.clear();
		
		Iterator it2 = result.iterator();
		
		// The case stored in originalCase wins over plain lowercase, and capitalizeFirst then
		// uppercases the first letter.
		while(it2.hasNext()) {
			String word = (String) it2.next();
			if(capitalizeFirst && word.length() > 0) {
				if(originalCase.containsKey(word)) {
					suggestions.add(Character.toUpperCase(((String) originalCase.get(word)).charAt(0)) + ((String) originalCase.get(word)).substring(1));
				} else {
					suggestions.add(Character.toUpperCase(word.charAt(0)) + word.substring(1));
				}
			} else {
				if(originalCase.containsKey(word)) {
					suggestions.add((String) originalCase.get(word));
				} else {
					suggestions.add(word);
				}
			}
		}
		Log.d("JNI_TEST", "\t\tEnd get suggestion");
		
		return suggestions;
	}

	/**
	 * The previous source is released with close() only when it is a different instance.
	 */
	public final void setUserDictionary(WordSource dictionary) {
		if (userDictionary != dictionary && userDictionary != null) {
			userDictionary.close();
		}

		userDictionary = dictionary;
	}

	/**
	 * The old main dictionary is always released. If loading throws, there is no main dictionary,
	 * and autoCorrector is still replaced.
	 */
	public final void setMainDictionary(DictionaryProvider provider) {
		if (mainDictionary != null) {
			mainDictionary.close();
		}

		if (provider == null) {
			mainDictionary = null;
			autoCorrector = null;
		} else {
			try {
				System.gc();
				mainDictionary = provider.createDictionary();
				mainDictionary.loadDictionary();
			} catch (Exception exception) {
				exception.printStackTrace();
				mainDictionary = null;
			}

			autoCorrector = provider.getAutoCorrector();
		}
	}

	public final void setOptions(boolean autoCorrect, boolean completion) {
		this.autoCorrectEnabled = autoCorrect;
		this.completionEnabled = completion;
	}

	public final boolean hasCorrection() {
		return suggestionsReady;
	}

	/**
	 * Returns false for null or empty input or when both options are off. The main dictionary is
	 * consulted only when completion is on, and it is retried with a capital first letter, so
	 * "paris" is also tried as "Paris".
	 */
	public final boolean isValidWord(CharSequence word) {
		boolean known = false;

		if ((word != null) && (word.length() != 0)
				&& (completionEnabled || autoCorrectEnabled)) {
			boolean inMain = completionEnabled && (mainDictionary != null)
					&& mainDictionary.isValidWord(word);

			if (!inMain && completionEnabled && (mainDictionary != null)) {
				// retry with the first letter capitalized
				String text = word.toString();
				inMain = mainDictionary.isValidWord(text != null && text.length() != 0
						? new StringBuilder()
								.append(Character.toUpperCase(text.charAt(0)))
								.append(text.length() > 1 ? text.substring(1) : "")
								.toString()
						: text);
			}

			boolean inUser = (userDictionary != null)
					&& userDictionary.isValidWord(word);
			boolean inContacts = (contactsDictionary != null)
					&& contactsDictionary.isValidWord(word);

			known = inMain || inUser || inContacts;
		}

		return known;
	}

	/**
	 * Receives a word in text[pos, pos+count). It returns false only when the word is empty after
	 * removing apostrophes and hyphens, and true otherwise.
	 */
	@Override
	public final boolean onCandidate(char[] text, int pos, int count,
			int frequency) {
		int[] usedFrequencies = slotFrequencies;
		int max = maxSuggestions;
		String wordLower = typedLower;
		int length = wordLower.length();

		boolean exactMatch = false;

		// A case-insensitive exact match with the typed word goes to slot 0 without a frequency
		// check.
		if (length == count) {
			int index = 0;

			while (true) {
				if (index < length) {
					if ((wordLower.charAt(index) != Character.toLowerCase(text[pos
							+ index]))) {
						exactMatch = false;

						break;
					}

					index++;

					continue;
				}

				exactMatch = true;

				break;
			}
		} else {
			exactMatch = false;
		}

		int insert;
		if (exactMatch) {
			insert = 0;
		} else {
			// The list is full for this frequency. Right after a reset every slot is 0, so a
			// frequency of 0 is rejected here.
			if (usedFrequencies[(max - 1)] >= frequency) {
				return true;
			}

			insert = 0;

			// The scan walks past higher frequencies, and past equal frequencies held by words no
			// longer than this one. At a tie of 50, a 5-letter word goes after a 4-letter one, but
			// a 3-letter word goes before it.
			while (true) {
				if ((insert < max) && (usedFrequencies[insert] >= frequency)
						&& !stopRequested && (insert < suggestions.size())
						&& ((usedFrequencies[insert] != frequency)
								|| (count >= ((CharSequence) suggestions.get(insert))
										.length()))) {
					insert++;

					continue;
				}

				break;
			}
		}

		if (insert >= max) {
			return true;
		}

		StringBuilder word;

		if (spareBuilders.size() > 0) {
			word = (StringBuilder) spareBuilders.remove(spareBuilders.size()
					- 1);
		} else {
			word = new StringBuilder(32);
		}

		word.setLength(0);

		if (capitalizeFirst) {
			word.append(Character.toUpperCase(text[pos]));

			if (count > 1) {
				word.append(text, pos + 1, count - 1);
			}
		} else {
			word.append(text, pos, count);
		}

		String output = word.toString();

		// The frequency is recorded even when the word turns out to be a duplicate below, so the
		// last report wins.
		frequencies.put(output.toLowerCase(), frequency);

		// An exact duplicate, compared case-sensitively across the four lists, takes no slot.
		if (!(bufferedWords.contains(output))
				&& !(prefixMatches.contains(output))
				&& !(initialMatches.contains(output))
				&& !(fuzzyMatches.contains(output))) {
			if (stopRequested) {
				bufferedWords.add(output);
				return true;
			}

			String outputLower = word.toString().toLowerCase();

			outputLower = outputLower.replace("'", "");
			outputLower = outputLower.replace("-", "");

			if (outputLower.equals("")) {
				return false;
			}

			// With an empty typedLower every word starts with it, so substring(0, 1) below is
			// reached only for a non-empty typed word.
			if (outputLower.startsWith(typedLower)) {
				prefixMatches.add(word.toString());
			} else {

				if (outputLower.startsWith(typedLower.substring(0, 1))) {
					initialMatches.add(word.toString());
				} else {
					fuzzyMatches.add(word.toString());
				}
			}

			// Slots from the insert point shift right by one and the last value falls off. The
			// list is trimmed to max in the same way, and the dropped builder returns to the pool.
			System.arraycopy(usedFrequencies, insert, usedFrequencies, insert + 1,
					(max - insert) - 1);

			usedFrequencies[insert] = frequency;

			suggestions.add(insert, word);

			if (suggestions.size() > max) {
				CharSequence discarded = (CharSequence) suggestions
						.remove(max);

				if (discarded instanceof StringBuilder) {
					spareBuilders.add(discarded);
				}
			}
		}

		return true;
	}

	public final void resetMinQueryLength() {
		minQueryLength = 1;
	}

	public final void setContactsDictionary(WordSource dictionary) {
		if (contactsDictionary != dictionary && contactsDictionary != null) {
			contactsDictionary.close();
		}

		contactsDictionary = dictionary;
	}

	/**
	 * Same replacement rule as setUserDictionary: the old source is closed only when a different
	 * instance replaces it.
	 */
	public final void setExtraDictionary(WordSource dictionary) {
		if (extraDictionary != dictionary && extraDictionary != null) {
			extraDictionary.close();
		}

		extraDictionary = dictionary;
	}
}
