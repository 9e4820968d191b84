/*
 * Tracks the current typing state in one static field shared by all callers. The state moves
 * between DictionaryModes values as characters, backspaces, picks, commits and resets are
 * reported. Each event overwrites the state; nothing else is kept.
 */
package com.welrolix.dictionaries;

import static com.welrolix.dictionaries.DictionaryModes.*;

/**
 * Follows where typing stands (a DictionaryModes state) from the events the input handlers report.
 */
public final class DictionaryHub {
	private static int state = START;

	public static int getState() {
		return state;
	}

	/**
	 * A typed character; a separator after a word or a picked candidate ends it.
	 */
	public static void onCharacter(char ch, boolean isSeparator) {
		if (!isSeparator) {
			state = IN_WORD;
		} else if (state == IN_WORD || state == CURSOR_TRACKING) {
			state = PUNCTUATION;
		} else if (state == PICKED) {
			state = PICKED_SEPARATOR;
		} else {
			state = START;
		}
	}

	/**
	 * Right after a picked candidate and its separator, backspace reverts the pick; inside a word
	 * it stays in the word.
	 */
	public static void onBackspace() {
		if (state == PICKED_SEPARATOR) {
			state = REVERTIBLE;
		} else if (state != IN_WORD) {
			state = START;
		}
	}

	/**
	 * Only the event matters; both words are ignored.
	 */
	public static void onWordPicked(CharSequence typed, CharSequence picked) {
		state = PICKED;
	}

	public static void onWordCommitted() {
		state = CURSOR_TRACKING;
	}

	public static void onTextAppended() {
		state = CURSOR_TRACKING;
	}

	public static void onReset() {
		state = START;
	}

	/**
	 * No event reports an edit inside committed text, so the hub is never correcting.
	 */
	public static boolean isCorrecting() {
		return false;
	}
}
