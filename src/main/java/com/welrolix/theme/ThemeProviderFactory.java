/*
 * Maps the stored theme key to a style by its position in two parallel arrays and builds a new
 * KeyboardTheme on each call. Every theme, including the fallback, uses the same icons style.
 */
package com.welrolix.theme;

import android.content.Context;

import com.quavatec.android.welrolix.R;
import com.welrolix.prefs.ThemePrefs;

/**
 * The keyboard theme chosen in the preference settings_key_keyboard_theme_key, and the fallback
 * theme that fills in what a theme leaves out.
 */
public final class ThemeProviderFactory {
    /**
     * Parallel with THEME_STYLES: entry i of each array belongs together, so both must change in
     * step and keep the same length.
     */
    private static final int[] THEME_KEYS = { R.string.settings_default_keyboard_theme_key,
            R.string.settings_select_keyboard_theme_key, R.string.settings_select_keyboard_theme_key_2,
            R.string.settings_select_keyboard_theme_key_3, R.string.settings_select_keyboard_theme_key_4,
            R.string.settings_select_keyboard_theme_key_6, R.string.settings_select_keyboard_theme_key_blackberry };
    private static final int[] THEME_STYLES = { R.style.DefaultKeyboardTheme, R.style.BlackKeyboardTheme,
            R.style.WoodKeyboardTheme, R.style.LeatherKeyboardTheme, R.style.PinkKeyboardTheme,
            R.style.PurpleKeyboardTheme, R.style.BlackberryKeyboardTheme };

    private ThemeProviderFactory() {
    }

    public static KeyboardTheme getCurrentTheme(Context context) {
        final String theme = ThemePrefs.getTheme(context);
        for (int i = 0; i < THEME_KEYS.length; i++) {
            // Each key string is resolved on every call and compared exactly. An unset preference
            // returns the default key, which matches index 0 and gives DefaultKeyboardTheme.
            if (theme.equals(context.getString(THEME_KEYS[i]))) {
                return new KeyboardTheme(context, THEME_STYLES[i], R.style.KeyboardIcons);
            }
        }
        // A stored key that matches no entry gets the fallback style instead of failing.
        return getFallbackTheme(context);
    }

    public static KeyboardTheme getFallbackTheme(Context context) {
        // PlainLightAnySoftKeyboard is never chosen by a key; it is reached only here.
        return new KeyboardTheme(context, R.style.PlainLightAnySoftKeyboard, R.style.KeyboardIcons);
    }
}
