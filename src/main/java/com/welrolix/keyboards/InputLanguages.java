/*
 * Defines the fixed list of ten input languages and filters it by the user's enable preferences.
 * English is first in the list and serves as the fallback whenever no language is enabled. Each
 * call builds new InputLanguage objects, so their cached keyboards are not shared between calls.
 */
package com.welrolix.keyboards;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavatec.android.welrolix.R;
import com.welrolix.SettingsHost;

import java.util.ArrayList;

/**
 * The input languages, English first, and the ones the user has enabled.
 */
public final class InputLanguages {
    /** The id of the English language, the default keyboard. */
    public static final String ENGLISH = "english";

    private InputLanguages() {
    }

    public static ArrayList<InputLanguage> getInputLanguages(Context context) {
        final ArrayList<InputLanguage> languages = new ArrayList<InputLanguage>();
        // The arguments after the layout are script name, short name, dictionary language,
        // default-enabled and order, and order matches the list position. English, pinyin and
        // zhuyin are on by default. The "uk" layout shares the "en" dictionary, and both
        // Portuguese layouts use "pt".
        languages.add(new InputLanguage(context, ENGLISH, R.string.eng_keyboard, R.xml.qwerty_en, "Latin", "EN", "en", true, 0));
        languages.add(new InputLanguage(context, "uk", R.string.UK, R.xml.qwerty_uk, "Latin", "UK", "en", false, 1));
        languages.add(new InputLanguage(context, "portuguese", R.string.portuguese, R.xml.qwerty_pt, "Latin", "PT", "pt", false, 2));
        languages.add(new InputLanguage(context, "brportuguese", R.string.brportuguese, R.xml.qwerty_br, "Latin", "BR", "pt", false, 3));
        languages.add(new InputLanguage(context, "pinyin", R.string.simp_chinese, R.xml.pinyin, "Unicode", "\u62fc", "zh", true, 4));
        languages.add(new InputLanguage(context, "t9py", R.string.t9py, R.xml.t9py, "Unicode", "\u4e5d", "zh", false, 5));
        languages.add(new InputLanguage(context, "zhuyin", R.string.zhuyin, R.xml.zhuyin, "Unicode", "\u6ce8", "zh", true, 6));
        languages.add(new InputLanguage(context, "cangjie", R.string.cangjie, R.xml.cangjie, "Unicode", "\u5009", "zh", false, 7));
        languages.add(new InputLanguage(context, "sucheng", R.string.sucheng, R.xml.sucheng, "Unicode", "\u901f", "zh", false, 8));
        languages.add(new InputLanguage(context, "handwriting", R.string.handwriting, R.xml.handwriting, "Unicode", "\u5beb", "zh", false, 9));
        return languages;
    }

    /** The enabled languages (preference getPrefKey(), default isDefaultEnabled()); English if none is. */
    public static ArrayList<InputLanguage> getLanguages(SettingsHost host) {
        final SharedPreferences prefs = host.getPreferences();
        final ArrayList<InputLanguage> all = getInputLanguages(host.getApplicationContext());
        final ArrayList<InputLanguage> enabled = new ArrayList<InputLanguage>();
        for (InputLanguage language : all) {
            // A stored preference wins; without one, isDefaultEnabled decides, so with no stored
            // preferences the result is English, pinyin and zhuyin.
            if (prefs.getBoolean(language.getPrefKey(), language.isDefaultEnabled())) {
                enabled.add(language);
            }
        }
        if (enabled.isEmpty()) {
            // all.get(0) is always English, because getInputLanguages adds it first.
            enabled.add(all.get(0));
        }
        return enabled;
    }
}
