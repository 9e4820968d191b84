/*
 * Wraps Keyboard for layouts that are not languages, always passing "Unicode" and null where a
 * language keyboard would pass its own values. Both constructors feed the same superclass
 * constructor. Only the second lets the caller choose the name and turn off key previews.
 */
package com.welrolix.keyboards;

import android.content.Context;

import com.quavatec.android.welrolix.R;

/**
 * A fixed layout that is not a language: symbols, numbers, phone, date-time, emoji, emotion and
 * complex.
 */
public class ModeKeyboard extends Keyboard {
    private final boolean previewDisabled;

    /** A symbols layout with its own landscape variant. */
    public ModeKeyboard(Context context, int xmlResId, int landscapeXmlResId, String id, int mode) {
        // Uses the symbols name, and previews stay on.
        super(context, xmlResId, landscapeXmlResId, id, R.string.symbols_keyboard, mode, null, "Unicode");
        previewDisabled = false;
    }

    public ModeKeyboard(Context context, int xmlResId, int nameResId, String id, int mode, boolean previewDisabled) {
        // The same layout is used for both portrait and landscape.
        super(context, xmlResId, xmlResId, id, nameResId, mode, null, "Unicode");
        this.previewDisabled = previewDisabled;
    }

    /** True for a layout whose keys show no preview (the phone pad). */
    public boolean isPreviewDisabled() {
        return previewDisabled;
    }

    @Override
    public boolean isAlphabetKeyboard() {
        // This override and isPermanent return false for every instance.
        return false;
    }

    @Override
    public boolean isPermanent() {
        return false;
    }
}
