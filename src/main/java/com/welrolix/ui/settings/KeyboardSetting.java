/*
 * Keyboard settings screen inflated from a preference resource, with a size list and a theme list.
 * onCreate gives the size list a KeyboardSummaryListener; each onResume replaces it with a
 * KeyboardSettingSummaryListener, since a Preference holds one change listener, and gives the
 * theme list a ThemeSummaryListener. onStart and onStop make paired calls into the analytics
 * library.
 */
package com.welrolix.ui.settings;

import android.content.Context;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

import com.quavatec.android.welrolix.R;

@SuppressWarnings("deprecation")
public final class KeyboardSetting extends PreferenceActivity
{
    ListPreference keyboardSizePref;

    ListPreference themePref;

    @Override
    protected final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.layout.prefs_keyboard_setting);
        keyboardSizePref = (ListPreference) findPreference("keyboard_size");
        themePref = (ListPreference) findPreference("settings_key_keyboard_theme_key");
        keyboardSizePref
                .setOnPreferenceChangeListener(new KeyboardSummaryListener(this));

    }

    @Override
    protected final void onResume()
    {
        super.onResume();
        keyboardSizePref
                .setOnPreferenceChangeListener(new KeyboardSettingSummaryListener(
                        this));
        themePref
                .setOnPreferenceChangeListener(new ThemeSummaryListener(
                        this));

        // Both summaries are reset to the labels of the stored choices on every resume, so they
        // reflect values changed while the screen was away.
        keyboardSizePref.setSummary(keyboardSizePref.getEntry());
        themePref.setSummary(themePref.getEntry());
    }

    @Override
    protected final void onStart()
    {
        super.onStart();
        com.google.analytics.tracking.android.p.a((Context) this).a(this);
    }

    @Override
    protected final void onStop()
    {
        super.onStop();
        com.google.analytics.tracking.android.p.a((Context) this).a();
    }

}
