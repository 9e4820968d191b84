/*
 * Builds the popup either from a string or from an XML layout. With a string, each character
 * becomes a single-code key on a grid at most ten columns wide. With a layout, the keys are
 * resized by the view's metrics. setCenterKeys can then shift the last row toward the middle.
 */
package com.welrolix.keyboards;

import android.content.Context;

import com.welrolix.KeyboardContextProvider;

/**
 * The mini keyboard of a long press: one key per popup character, ten to a row, or the keys of a
 * popup layout.
 */
public class PopupKeyboard extends Keyboard {

    public PopupKeyboard(KeyboardContextProvider provider, CharSequence popupCharacters, KeyMetrics metrics,
            boolean isT9Pinyin) {
        super(null, 0, 0, "popup", 0, 0, null, null);
        final KeyboardContext row = new KeyboardContext(this);
        // Every key is a tenth of the keyboard width, however many characters there are.
        row.defaultWidth = metrics.getKeyboardWidth() / 10;
        row.defaultHeight = metrics.getKeyHeight();
        // Columns are capped at ten, so with fewer characters the popup is only that many keys
        // wide.
        final int columns = Math.min(popupCharacters.length(), 10);
        for (int i = 0; i < popupCharacters.length(); i++) {
            final ActionKey key = new ActionKey(row, metrics);
            key.codes = new int[] { popupCharacters.charAt(i) };
            key.label = String.valueOf(popupCharacters.charAt(i));
            // With 13 characters there are 10 columns, so character 12 lands in column 2 of row 1.
            key.x = i % columns * row.defaultWidth;
            key.y = i / columns * row.defaultHeight;
            keys.add(key);
        }
        minWidth = columns * row.defaultWidth;
        // Rows round up, so 13 characters over 10 columns gives 2 rows.
        height = (popupCharacters.length() + columns - 1) / columns * row.defaultHeight;
    }

    public PopupKeyboard(KeyboardContextProvider provider, Context context, int xmlResId, KeyMetrics metrics) {
        super(context, xmlResId, xmlResId, "popup", 0, 0, null, null);
        applyMetrics(metrics);
    }

    /** Centres the keys of a shorter last row. */
    public void setCenterKeys(boolean center) {
        if (!center || keys.isEmpty()) {
            return;
        }
        final Key last = keys.get(keys.size() - 1);
        // The shift is half the space to the right of the last key. For example, minWidth 300 and
        // a last key at x 100 with width 30 give a shift of 85. Only keys sharing the last key's y
        // move.
        final int shift = (minWidth - last.x - last.width) / 2;
        for (Key key : keys) {
            if (key.y == last.y) {
                key.x += shift;
            }
        }
    }
}
