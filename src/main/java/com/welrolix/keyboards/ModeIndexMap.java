/*
 * Translates a mode number into a switch case.
 */
package com.welrolix.keyboards;

/**
 * The case of KeyboardSwitcher.getKeyboardForMode for each mode, at index mode - 1.
 */
final class ModeIndexMap {
    /**
     * For example, MODE_LOOP (3) reads index 2 and gives case 2. No mode gives case 5.
     */
    static final int[] modeIndexes = { 1, 3, 2, 4, 6, 7 };

    private ModeIndexMap() {
    }
}
