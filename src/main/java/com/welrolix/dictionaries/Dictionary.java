/*
 * Keeps words in an in-memory trie and answers exact lookups and fuzzy prefix searches. A load
 * builds a fresh trie in the background and swaps it in as root at the end. addWord and deleteWord
 * during a load edit both tries, so the swap loses no edit. All access to root and loading happens
 * under lock.
 */
package com.welrolix.dictionaries;

import android.database.Cursor;

import com.welrolix.WordComposer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A word list held in memory as a trie of TrieNode/TrieEdge. Subclasses with a store return its
 * rows (_id, word, frequency) from getWordsCursor; loadDictionary reads them in the background
 * (DictionaryLoadTask).
 */
public abstract class Dictionary extends WordSource {
	final Object lock = new Object();
	private TrieNode root = new TrieNode();
	/** The trie a running load fills; words added meanwhile go into it too. */
	private TrieNode loading;

	/**
	 * The stored words with columns _id, word and frequency; null for a dictionary without a store.
	 */
	public Cursor getWordsCursor() {
		return null;
	}

	@Override
	public void loadDictionary() {
		new DictionaryLoadTask(this).execute();
	}

	/**
	 * Runs on the load task's thread: reads the store into a new trie and puts it in place.
	 */
	void loadAllWords() {
		// A fresh trie receives the rows, so lookups keep seeing the old words until the swap
		// below.
		synchronized (lock) {
			loading = new TrieNode();
		}
		Cursor cursor = getWordsCursor();
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			// Taking the lock per row lets getWords and isValidWord run between rows of a long
			// load.
			synchronized (lock) {
				add(loading, cursor.getString(1), cursor.getInt(2));
			}
		}
		cursor.close();
		synchronized (lock) {
			root = loading;
		}
	}

	/**
	 * Called under the lock after every load, also a failed one.
	 */
	void onLoadDone() {
		loading = null;
	}

	public void addWord(String word, int frequency) {
		synchronized (lock) {
			add(root, word, frequency);
			if (loading != null) {
				add(loading, word, frequency);
			}
		}
	}

	public void deleteWord(String word) {
		synchronized (lock) {
			remove(root, word);
			if (loading != null) {
				remove(loading, word);
			}
		}
	}

	@Override
	public boolean isValidWord(CharSequence word) {
		synchronized (lock) {
			// A mere prefix fails: with only "the" stored, "th" finds an edge that is not
			// terminal, and an empty word finds no edge at all.
			TrieEdge edge = find(root, word);
			return edge != null && edge.terminal;
		}
	}

	/**
	 * Reports, by descending frequency, every word at least as long as the typed one whose letters
	 * at the typed positions are the typed letters or keys near them, ignoring case.
	 */
	@Override
	public void getWords(WordComposer composer, SuggestionListener listener) {
		Map<String, Integer> found = new HashMap<>();
		synchronized (lock) {
			// Only the search holds the lock; listener callbacks run outside it.
			collect(root, composer, composer.getTypedWord().toString(), new StringBuilder(), found);
		}
		List<Map.Entry<String, Integer>> words = new ArrayList<>(found.entrySet());
		// Highest frequency first; ties keep the HashMap's unspecified order.
		words.sort((first, second) -> second.getValue() - first.getValue());
		for (Map.Entry<String, Integer> entry : words) {
			char[] word = entry.getKey().toCharArray();
			listener.onCandidate(word, 0, word.length, entry.getValue());
		}
	}

	@Override
	public void close() {
		synchronized (lock) {
			root = new TrieNode();
		}
	}

	/**
	 * Depth-first walk with word as the current path. At typed positions a letter must pass
	 * isNear; past them any letter passes, which gives completions. For typed "th" and stored "t",
	 * "the" and "tha", it reports "the" and "tha" but not "t", which is shorter than the typed
	 * text.
	 */
	private static void collect(TrieNode node, WordComposer composer, String typed, StringBuilder word,
			Map<String, Integer> found) {
		int depth = word.length();
		for (int index = 0; index < node.childCount; index++) {
			TrieEdge edge = node.children[index];
			if (depth < typed.length() && !isNear(typed.charAt(depth), composer.getCodesAt(depth), edge.letter)) {
				continue;
			}
			word.append(edge.letter);
			if (edge.terminal && word.length() >= typed.length()) {
				found.put(word.toString(), edge.frequency);
			}
			if (edge.next != null) {
				collect(edge.next, composer, typed, word, found);
			}
			// Drops this edge's letter before the next sibling is tried.
			word.setLength(depth);
		}
	}

	private static boolean isNear(char typed, int[] codes, char letter) {
		boolean near = Character.toLowerCase(typed) == Character.toLowerCase(letter);
		for (int code : codes) {
			near |= Character.toLowerCase(code) == Character.toLowerCase((int) letter);
		}
		return near;
	}

	private static TrieEdge child(TrieNode node, char letter) {
		for (int index = 0; index < node.childCount; index++) {
			if (node.children[index].letter == letter) {
				return node.children[index];
			}
		}
		return null;
	}

	private static TrieEdge find(TrieNode node, CharSequence word) {
		TrieEdge edge = null;
		for (int index = 0; index < word.length(); index++) {
			edge = node == null ? null : child(node, word.charAt(index));
			if (edge == null) {
				return null;
			}
			node = edge.next;
		}
		return edge;
	}

	/**
	 * Creates missing nodes and edges letter by letter and marks the last edge terminal. Re-adding
	 * a word overwrites its frequency, and an empty word changes nothing.
	 */
	private static void add(TrieNode node, String word, int frequency) {
		TrieEdge edge = null;
		for (int index = 0; index < word.length(); index++) {
			if (edge != null) {
				if (edge.next == null) {
					edge.next = new TrieNode();
				}
				node = edge.next;
			}
			edge = child(node, word.charAt(index));
			if (edge == null) {
				if (node.childCount == node.children.length) {
					node.children = Arrays.copyOf(node.children, node.childCount * 2);
				}
				edge = new TrieEdge();
				edge.letter = word.charAt(index);
				node.children[node.childCount++] = edge;
			}
		}
		if (edge != null) {
			edge.terminal = true;
			edge.frequency = frequency;
		}
	}

	/**
	 * Only the terminal flag is cleared, so nodes stay for words sharing the prefix, and re-adding
	 * the word sets the flag again.
	 */
	private static void remove(TrieNode node, String word) {
		TrieEdge edge = find(node, word);
		if (edge != null) {
			edge.terminal = false;
		}
	}
}
