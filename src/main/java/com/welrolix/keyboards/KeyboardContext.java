/*
 * Holds a keyboard reference and mutable row defaults. Callers such as PopupKeyboard assign these
 * after construction, and any field left unassigned stays zero.
 */
package com.welrolix.keyboards;

/**
 * The row a key is built in: its keyboard and the defaults its keys start from.
 */
public class KeyboardContext {
    final Keyboard parent;
    int defaultWidth;
    int defaultHeight;
    int defaultGap;
    int rowEdgeFlags;

    public KeyboardContext(Keyboard parent) {
        this.parent = parent;
    }
}
