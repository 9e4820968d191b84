/*
 * Adds a long-press action code and an editor-action label to the plain key.
 */
package com.welrolix.keyboards;

/**
 * The key type of every parsed layout. A nonzero actionCode is sent on long press instead of
 * opening a popup; actionLabel is the label the enter key shows for the editor's action.
 */
public class ActionKey extends Key {
    public CharSequence actionLabel;
    public int actionCode;

    public ActionKey(KeyboardContext row, KeyMetrics metrics) {
        super(row, metrics);
    }
}
