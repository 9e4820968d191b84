/*
 * Six mode numbers, 1 to 6, that choose how the next keyboard is picked, plus one static field
 * that starts at MODE_MAIN and is shared across the whole process.
 */
package com.welrolix.keyboards;

/**
 * The modes of KeyboardSwitcher.getKeyboardForMode (1-based; ModeIndexMap maps each to its case).
 */
public final class KeyboardConstants {
    /** The next enabled language. */
    public static final int MODE_MAIN = 1;
    /** The symbols, cycling through their pages. */
    public static final int MODE_ALT = 2;
    /** The next language keyboard that sends key events. */
    public static final int MODE_LOOP = 3;
    /** The languages, then the symbols pages, then the languages again. */
    public static final int MODE_ALL = 4;
    /** On a language keyboard the next language, on symbols the next symbols page. */
    public static final int MODE_NEXT = 5;
    /** Between the language keyboard and the symbols. */
    public static final int MODE_TOGGLE = 6;

    /** Read by InputMethodPickListener; nothing assigns it. */
    public static int mode = MODE_MAIN;

    /**
     * The private constructor means the class only carries constants and one static field, and is
     * never instantiated.
     */
    private KeyboardConstants() {
    }
}
