/*
 * Reads the keyboard theme choice from the default shared preferences.
 */
package com.welrolix.prefs;

import android.content.Context;
import android.preference.PreferenceManager;

import com.quavatec.android.welrolix.R;

/**
 * The keyboard theme preference.
 */
public final class ThemePrefs {
    private ThemePrefs() {
    }

    /** One of the settings_*_keyboard_theme_key values; "default" when unset. */
    public static String getTheme(Context context) {
        // The key is a literal string, and the default comes from a string resource. A stored
        // value that matches no theme is returned unchanged.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("settings_key_keyboard_theme_key",
                context.getString(R.string.settings_default_keyboard_theme_key));
    }
}
