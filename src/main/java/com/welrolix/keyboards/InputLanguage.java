/*
 * Describes one selectable input language and builds its keyboard on demand. buildKeyboard makes a
 * fresh Keyboard and remembers it. getKeyboard returns the remembered one or, if none exists yet,
 * builds one in normal mode and measures it against the input view. The preference key derived
 * from the id decides whether the language is enabled.
 */
package com.welrolix.keyboards;

import android.content.Context;

import com.quavatec.android.welrolix.R;
import com.welrolix.AnySoftKeyboard;
import com.welrolix.ime.AbstractKeyboardInfo;

/**
 * An input language the user can enable: its keyboard layout and how the code names it. getName()
 * is the keyboard's label, which the input handlers compare with the label strings.
 */
public final class InputLanguage extends AbstractKeyboardInfo {
    private final String id;
    private final int layoutResId;
    private final String scriptName;
    private final String shortName;
    private final String dictionaryLanguage;
    private final boolean defaultEnabled;
    private Keyboard keyboard;

    InputLanguage(Context context, String id, int labelResId, int layoutResId, String scriptName, String shortName,
            String dictionaryLanguage, boolean defaultEnabled, int order) {
        super(context, context.getString(labelResId), labelResId, -1, order);
        this.id = id;
        this.layoutResId = layoutResId;
        this.scriptName = scriptName;
        this.shortName = shortName;
        this.dictionaryLanguage = dictionaryLanguage;
        this.defaultEnabled = defaultEnabled;
    }

    /** A new keyboard of this language for the mode, still to be measured with applyMetrics. */
    public Keyboard buildKeyboard(Context ime, int mode) {
        // The same layout serves portrait and landscape, and scriptName fills the keyboard's
        // locale name, so getLocaleName answers "Latin" or "Unicode".
        keyboard = new Keyboard(ime, layoutResId, layoutResId, id, getLabelResId(), mode, shortName, scriptName);
        // The keyboard's preference id becomes "keyboard_" plus the id, replacing the bare id the
        // constructor sets.
        keyboard.prefId = getPrefKey();
        keyboard.dictionaryLanguage = dictionaryLanguage;
        return keyboard;
    }

    /** The keyboard built last, or a new one measured for the input view. */
    public Keyboard getKeyboard() {
        if (keyboard == null) {
            final AnySoftKeyboard ime = AnySoftKeyboard.getInstance();
            // This path needs a running IME and its input view. The lazily built keyboard is
            // measured at once, unlike keyboards returned by buildKeyboard.
            buildKeyboard(ime, ime.getResources().getInteger(R.integer.keyboard_mode_normal))
                    .applyMetrics(ime.getInputView().getKeyMetrics());
        }
        return keyboard;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return getLabel();
    }

    /** The boolean preference that enables this language. */
    public String getPrefKey() {
        return "keyboard_" + id;
    }

    /** "Latin" or "Unicode". */
    public String getScriptName() {
        return scriptName;
    }

    public boolean isDefaultEnabled() {
        return defaultEnabled;
    }
}
