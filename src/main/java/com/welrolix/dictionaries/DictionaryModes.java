/*
 * Holds the integer constants for DictionaryHub's typing states and lists them in order for
 * index-based lookups. The numbering runs without gaps from 1, so each value minus one is its
 * position in values().
 */
package com.welrolix.dictionaries;

/**
 * The typing states of DictionaryHub, numbered 1 to 12 (ModeSwitchMap indexes them by value - 1).
 */
public final class DictionaryModes {
	/** Nothing typed since a reset, or a separator that followed no word. */
	public static final int START = 1;
	/** Letters of a word are being typed. */
	public static final int IN_WORD = 2;
	/** A candidate was picked. */
	public static final int PICKED = 3;
	/** A word was committed; SuggestionController tracks the cursor in this state. */
	public static final int CURSOR_TRACKING = 4;
	/** A separator directly followed a word. */
	public static final int PUNCTUATION = 5;
	/** A separator followed a picked candidate. */
	public static final int PICKED_SEPARATOR = 6;
	/** Backspace right after a picked candidate and its separator: the pick is reverted. */
	public static final int REVERTIBLE = 7;
	/** Backspace consumed by the hub itself; no event leads here, so DEL is always sent on. */
	public static final int HANDLED = 8;
	/** Not entered by any event. */
	public static final int UNUSED_9 = 9, UNUSED_10 = 10, UNUSED_11 = 11, UNUSED_12 = 12;

	/**
	 * Returns a new array on each call, in numeric order. Adding a state means extending both the
	 * constants and this list in step.
	 */
	static int[] values() {
		return new int[] { START, IN_WORD, PICKED, CURSOR_TRACKING, PUNCTUATION, PICKED_SEPARATOR, REVERTIBLE, HANDLED,
				UNUSED_9, UNUSED_10, UNUSED_11, UNUSED_12 };
	}
}
