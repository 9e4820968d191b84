/*
 * Builds a preference screen in code, with one checkbox per language from
 * InputLanguages.getInputLanguages. Each checkbox saves under the language's preference key and,
 * until the user changes it, starts from isDefaultEnabled.
 */
package com.welrolix.ui.settings;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.welrolix.keyboards.InputLanguage;
import com.welrolix.keyboards.InputLanguages;

/**
 * The input languages as checkboxes; the checked ones are those the language key cycles through.
 */
public class Keyboards extends PreferenceActivity {

    /** The id of the keyboard the switcher selects after loading the languages. */
    public static String getDefaultKeyboard() {
        // Always English, whichever languages are checked.
        return InputLanguages.ENGLISH;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
        for (InputLanguage language : InputLanguages.getInputLanguages(this)) {
            CheckBoxPreference checkBox = new CheckBoxPreference(this);
            checkBox.setKey(language.getPrefKey());
            checkBox.setTitle(language.getDisplayName());
            // A default only applies while the key has no stored value, so changing
            // isDefaultEnabled leaves existing choices alone.
            checkBox.setDefaultValue(language.isDefaultEnabled());
            screen.addPreference(checkBox);
        }
        setPreferenceScreen(screen);
    }
}
