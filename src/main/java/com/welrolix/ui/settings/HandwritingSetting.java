/*
 * Handwriting settings screen inflated from a preference resource. onCreate gives the pen colour
 * list a HandwritingSummaryListener, and each onResume sets that list's summary to the label of
 * its stored choice, so the screen shows the current value when it opens. onStart and onStop make
 * paired calls into the analytics library.
 */
package com.welrolix.ui.settings;

import android.content.Context;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

import com.quavatec.android.welrolix.R;

@SuppressWarnings("deprecation")
public final class HandwritingSetting extends PreferenceActivity
{
    ListPreference penColorPref;

    @Override
    protected final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.layout.prefs_handwritting);
        penColorPref = (ListPreference) findPreference("hw_pen_color");
        penColorPref
                .setOnPreferenceChangeListener(new HandwritingSummaryListener(
                        this));
    }

    @Override
    protected final void onResume()
    {
        super.onResume();

        // getEntry gives the human-readable label of the stored value, not the value itself.
        penColorPref.setSummary(penColorPref.getEntry());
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
