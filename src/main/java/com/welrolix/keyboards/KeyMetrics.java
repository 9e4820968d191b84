/*
 * Supplies the pixel sizes that layout parsing and key construction measure against.
 */
package com.welrolix.keyboards;

/**
 * Sizes a layout is measured with: the keyboard width that %p widths refer to, the gaps and the
 * key heights.
 */
public interface KeyMetrics {
    int getKeyboardWidth();

    float getHorizontalGap();

    float getVerticalGap();

    int getKeyHeight();

    int getTallKeyHeight();

    /** The height of a row when five rows share the space of four. */
    float getRowKeyHeight();
}
