package com.welrolix.keyboards;

/**
 * Marks a keyboard that sends key events; KeyboardSwitcher's MODE_LOOP skips to the next such
 * keyboard.
 */
public interface KeyEventSender {
}
