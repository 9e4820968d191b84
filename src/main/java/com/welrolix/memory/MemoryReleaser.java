/*
 * A singleton for the whole process. beginPaint resets the flag at the start of each paint.
 * tryReleaseMemory then clears the switcher's unused keyboards and requests garbage collection,
 * only on the first call in that paint.
 */
package com.welrolix.memory;

import com.welrolix.AnySoftKeyboard;
import com.welrolix.keyboards.KeyboardSwitcher;

/**
 * Frees memory when painting the keyboard runs out of it: once per paint it drops the keyboards not
 * in use.
 */
public final class MemoryReleaser {
    private static final MemoryReleaser instance = new MemoryReleaser();
    private boolean released;

    private MemoryReleaser() {
    }

    public static MemoryReleaser getInstance() {
        return instance;
    }

    public void beginPaint() {
        released = false;
    }

    /** False when this paint has already released all it can. */
    public boolean tryReleaseMemory() {
        if (released) {
            return false;
        }
        // The flag is set before the work, so a second call in the same paint returns false even
        // if no switcher existed.
        released = true;
        final KeyboardSwitcher switcher = AnySoftKeyboard.getKeyboardSwitcher();
        if (switcher != null) {
            switcher.clearUnusedKeyboards();
        }
        // This only requests a collection; the runtime decides whether one happens.
        System.gc();
        return true;
    }
}
