/*
 * Reads a raw word-list resource into cursor rows for the trie loader, ranking words by line
 * order. The whole file is read into memory on each load.
 */
package com.welrolix.dictionaries;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A language's main word list: a raw resource of one word a line, most frequent first. A word's
 * frequency follows its place, from the number of words for the first down to 1 for the last.
 */
public final class WordListDictionary extends Dictionary {
	private final Context context;
	private final int resourceId;

	public WordListDictionary(Context context, int resourceId) {
		this.context = context;
		this.resourceId = resourceId;
	}

	@Override
	public Cursor getWordsCursor() {
		List<String> words = new ArrayList<>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				context.getResources().openRawResource(resourceId), StandardCharsets.UTF_8))) {
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				// Blank lines are skipped and take no rank; whitespace around a word is trimmed.
				if (!line.trim().isEmpty()) {
					words.add(line.trim());
				}
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "word", "frequency" });
		for (int index = 0; index < words.size(); index++) {
			// With three words, frequencies are 3, 2 and 1, and _id runs 0, 1, 2.
			cursor.addRow(new Object[] { index, words.get(index), words.size() - index });
		}
		return cursor;
	}
}
