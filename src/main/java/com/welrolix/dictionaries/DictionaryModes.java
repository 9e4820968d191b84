package com.welrolix.dictionaries;

/**
 * The typing states of DictionaryHub, numbered 1 to 12 (ModeSwitchMap indexes them by value - 1).
 */
public final class DictionaryModes {
	/** Nothing typed since a reset, or a separator that followed no word. */
	public static final int a = 1;
	/** Letters of a word are being typed. */
	public static final int b = 2;
	/** A candidate was picked. */
	public static final int c = 3;
	/** A word was committed; SuggestionController tracks the cursor in this state. */
	public static final int d = 4;
	/** A separator directly followed a word. */
	public static final int e = 5;
	/** A separator followed a picked candidate. */
	public static final int f = 6;
	/** Backspace right after a picked candidate and its separator: the pick is reverted. */
	public static final int g = 7;
	/** Backspace consumed by the hub itself; no event leads here, so DEL is always sent on. */
	public static final int h = 8;
	/** Not entered by any event. */
	public static final int i = 9, j = 10, k = 11, l = 12;

	public static final int START = a, IN_WORD = b, PICKED = c, CURSOR_TRACKING = d, PUNCTUATION = e,
			PICKED_SEPARATOR = f, REVERTIBLE = g, HANDLED = h;

	static int[] a() {
		return new int[] { a, b, c, d, e, f, g, h, i, j, k, l };
	}
}
