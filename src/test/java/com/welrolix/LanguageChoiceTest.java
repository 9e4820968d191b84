/*
 * Toggles input languages on the Keyboards settings screen and checks that the stored switches,
 * the main settings summary and the service's language key all follow the same set. The list has
 * to be measured and laid out before its rows exist as child views to click. The language key is
 * then touched repeatedly to record the order in which it cycles the enabled keyboards.
 */
package com.welrolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.InputType;
import android.widget.ListView;

import com.quavatec.android.welrolix.MainSettings;
import com.welrolix.ui.settings.Keyboards;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The Keyboards screen turns input languages on and off; the settings and the language key follow. */
@SuppressWarnings("deprecation")
@RunWith(RobolectricTestRunner.class)
public class LanguageChoiceTest {
    @Test
    public void theLanguageKeyCyclesJustTheLanguagesTurnedOnInKeyboards() {
        Keyboards screen = Robolectric.buildActivity(Keyboards.class).setup().get();
        ListView list = screen.getListView();
        // Without measure and layout the ListView has no children, and getChildAt returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        list.performItemClick(list.getChildAt(6), 6, 6); // zhuyin, on by default: off
        list.performItemClick(list.getChildAt(1), 1, 1); // UK, off by default: on

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(screen);
        assertFalse(prefs.getBoolean("keyboard_zhuyin", true));
        assertTrue(prefs.getBoolean("keyboard_uk", false));
        Settings.Secure.putString(screen.getContentResolver(), "default_input_method",
                "com.quavatec.android.welrolix/.SoftKeyboard");
        MainSettings settings = Robolectric.buildActivity(MainSettings.class).setup().get();
        // The summary lists the enabled languages in cycling order: English, UK and 拼音. Zhuyin is
        // gone.
        assertEquals("English, English (UK), \u62fc\u97f3",
                ((PreferenceCategory) settings.findPreference("languages_cat")).getPreference(0).getSummary());

        ImeDriver ime = new ImeDriver(InputType.TYPE_CLASS_TEXT, 0);
        List<String> seen = new ArrayList<String>();
        // The current keyboard is recorded before each of four language-key touches. With three
        // languages on, the fourth entry shows the cycle wrapping back to english.
        for (int i = 0; i < 4; i++) {
            seen.add(AnySoftKeyboard.getCurrentKeyboard().getKeyboardId());
            ime.touch(-99);
        }
        assertEquals("[english, uk, pinyin, english]", seen.toString());
    }
}
