/*
 * Checks that InputLanguages.getLanguages chooses the enabled input languages from the keyboard_*
 * boolean preferences. enabled() wraps the given preferences in a minimal SettingsHost and returns
 * the language ids in the order they come back.
 */
package com.welrolix.keyboards;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.welrolix.SettingsHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InputLanguagesTest {

    /**
     * The host answers with the given preferences and the application context; setMode does
     * nothing here.
     */
    private static List<String> enabled(final SharedPreferences prefs) {
        final Context context = RuntimeEnvironment.getApplication();
        List<String> ids = new ArrayList<String>();
        for (InputLanguage language : InputLanguages.getLanguages(new SettingsHost() {
            public SharedPreferences getPreferences() { return prefs; }
            public void setMode(int modeId) { }
            public Context getApplicationContext() { return context; }
        })) {
            ids.add(language.getId());
        }
        return ids;
    }

    @Test
    public void enabledLanguagesFollowThePreferences() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // With no preferences stored, the defaults enable english, pinyin and zhuyin.
        assertEquals("[english, pinyin, zhuyin]", enabled(prefs).toString());

        prefs.edit().putBoolean("keyboard_uk", true).putBoolean("keyboard_pinyin", false).commit();
        // Enabling uk and disabling pinyin gives english, uk, zhuyin. The order stays fixed and
        // does not follow the order in which the preferences were set.
        assertEquals("[english, uk, zhuyin]", enabled(prefs).toString());

        prefs.edit().putBoolean("keyboard_english", false).putBoolean("keyboard_uk", false)
                .putBoolean("keyboard_zhuyin", false).commit();
        // With every listed language switched off, english is still returned as the one language.
        assertEquals("[english]", enabled(prefs).toString());
    }
}
