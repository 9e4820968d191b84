/*
 * Exposes a key event's code, which may be rewritten, and its modifier flags.
 */
package com.welrolix.keyboards;

/**
 * The key code and modifier state of a key event.
 */
public interface KeyModifiers {
    int getKeyCode();

    void setKeyCode(int keyCode);

    boolean hasShift();

    boolean hasAlt();
}
