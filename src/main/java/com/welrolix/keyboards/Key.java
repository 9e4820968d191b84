/*
 * Holds one key's geometry, output codes, labels and drawables, and tests touch points against it.
 * Fields are public and are filled by the layout parser after the row defaults are applied.
 */
package com.welrolix.keyboards;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * One key of a layout, placed by Keyboard.applyMetrics. x and y are relative to the keyboard's
 * top-left corner.
 */
public class Key {

    private static final int[] PRESSED_STATE = { android.R.attr.state_pressed };
    private static final int[] NORMAL_STATE = {};

    public int[] codes;
    public CharSequence label, text, popupCharacters, composeCode, chosenWord, swipeHint;
    public Drawable icon, iconPreview, background;
    public int width, gap, x, y, edgeFlags, popupResId, longPressCode;
    public float height;
    public boolean modifier, repeatable, pressed;
    /** Extra candidates offered with this key's text (set by a swipe). */
    public List<CharSequence> candidates;

    /** Takes the row's default size and edge flags; the row height falls back to the metrics. */
    public Key(KeyboardContext row, KeyMetrics metrics) {
        // A row default height of zero or less falls back to the metrics key height.
        width = row.defaultWidth;
        height = row.defaultHeight > 0 ? row.defaultHeight : metrics.getKeyHeight();
        gap = row.defaultGap;
        edgeFlags = row.rowEdgeFlags;
    }

    /** Whether the point lies in the key's rectangle. */
    public boolean isInside(int x, float y) {
        return x >= this.x && x < this.x + width && y >= this.y && y < this.y + height;
    }

    /** Like isInside, but a key on an edge of the keyboard also takes the points beyond that edge. */
    public boolean isHit(int x, float y) {
        // Edge flag bits each relax one side: 1 accepts points left of the key, 2 right, 4 above
        // and 8 below. A key at x 0 with flag 1 thus takes a touch at x -5 that isInside rejects.
        return (x >= this.x || ((edgeFlags & 1) != 0 && x <= this.x + width))
                && (x < this.x + width || ((edgeFlags & 2) != 0 && x >= this.x))
                && (y >= this.y || ((edgeFlags & 4) != 0 && y <= this.y + height))
                && (y < this.y + height || ((edgeFlags & 8) != 0 && y >= this.y));
    }

    /** Squared distance from the point to the key's centre. */
    public int distance(int x, int y) {
        // Halves use integer division: a key at 0,0 of 100 by 50 has its centre at 50,25, and a
        // touch at 53,29 gives 9 + 16 = 25.
        int dx = this.x + width / 2 - x;
        int dy = this.y + (int) (height / 2) - y;
        return dx * dx + dy * dy;
    }

    /** The drawable state of the key's background. */
    public int[] getState() {
        return pressed ? PRESSED_STATE : NORMAL_STATE;
    }
}
