/*
 * Keeps the word being composed as two parallel sequences of the same length: its characters and
 * one code array per character. A cursor index, moved by add and deleteLast, lets edits happen
 * mid-word as well as at the end.
 */
package com.welrolix;

import java.util.ArrayList;
import java.util.List;

/**
 * The word being typed: its characters with the codes of the keys near each, the cursor inside
 * it and its capitalization.
 */
public final class WordComposer {
	private final StringBuilder typedWord = new StringBuilder();
	private final List<int[]> codes = new ArrayList<>();
	private int cursorPosition;
	private int selectionStart;
	private boolean firstCharCapitalized;

	/**
	 * Inserts the character at the cursor; nearbyCodes (null for none) are the keys near it.
	 */
	public void add(int code, int[] nearbyCodes) {
		typedWord.insert(cursorPosition, (char) code);
		// Copying the caller's array keeps later changes to it out of the stored codes. Without
		// nearby codes the character's own code stands alone, so every index holds an array.
		codes.add(cursorPosition, nearbyCodes == null ? new int[] { code } : nearbyCodes.clone());
		cursorPosition++;
	}

	/**
	 * Removes the character before the cursor.
	 */
	public void deleteLast() {
		// Requires a cursor above zero: at zero the index becomes -1 and deleteCharAt throws. With
		// "cat" and cursor 3, this leaves "ca" and cursor 2.
		cursorPosition--;
		typedWord.deleteCharAt(cursorPosition);
		codes.remove(cursorPosition);
	}

	public void reset() {
		typedWord.setLength(0);
		codes.clear();
		cursorPosition = 0;
		firstCharCapitalized = false;
	}

	public int length() {
		return typedWord.length();
	}

	public CharSequence getTypedWord() {
		return typedWord.toString();
	}

	public int[] getCodesAt(int index) {
		return codes.get(index);
	}

	public int cursorPosition() {
		return cursorPosition;
	}

	public void setCursorPosition(int position) {
		cursorPosition = position;
	}

	/** The selection start in the editor. */
	public void setSelectionStart(int start) {
		selectionStart = start;
	}

	public void setFirstCharCapitalized(boolean capitalized) {
		firstCharCapitalized = capitalized;
	}

	public boolean isFirstCharCapitalized() {
		return firstCharCapitalized;
	}

	public boolean isAllUpperCase() {
		for (int index = 0; index < typedWord.length(); index++) {
			if (!Character.isUpperCase(typedWord.charAt(index))) {
				return false;
			}
		}
		// An empty word is not all upper case; "AB" gives true, "Ab" false.
		return typedWord.length() > 0;
	}
}
