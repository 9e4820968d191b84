/*
 * Settings screen for trace input that keeps the dependent preferences consistent with the
 * trace_input checkbox. When trace input is on, normal_input shows the on summary and is disabled,
 * while save_trace, trace_color and trace_width are enabled. When it is off the reverse applies,
 * and save_trace is also unchecked. onPreferenceChange applies this when the user changes the
 * checkbox, and onResume applies it from the stored state, so both branches must be kept in step.
 */
package com.welrolix.ui.settings;

import android.content.Context;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.quavatec.android.welrolix.R;

public final class TraceSetting extends PreferenceActivity implements
        Preference.OnPreferenceChangeListener
{
    CheckBoxPreference traceInputPreference;
    CheckBoxPreference saveTracePreference;
    PreferenceScreen normalInputScreen;
    ListPreference traceColorPreference;
    ListPreference traceWidthPreference;

    @SuppressWarnings("deprecation")
    @Override
    protected final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.layout.prefs_trace);
        // Only trace_input gets this listener, so changes to the other preferences skip this
        // logic.
        this.traceInputPreference = (CheckBoxPreference) findPreference("trace_input");
        this.saveTracePreference = (CheckBoxPreference) findPreference("save_trace");
        this.traceInputPreference.setOnPreferenceChangeListener(this);
        this.normalInputScreen = (PreferenceScreen) findPreference("normal_input");
        this.traceColorPreference = (ListPreference) findPreference("trace_color");
        this.traceWidthPreference = (ListPreference) findPreference("trace_width");
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue)
    {
        // Any other preference is accepted without side effects.
        if (preference == traceInputPreference)
        {
            // A checkbox passes a Boolean, and equals(true) compares it with the autoboxed true.
            if (newValue.equals(true))
            {
                normalInputScreen.setSummary(R.string.normal_gesture_on);
                normalInputScreen.setEnabled(false);
                saveTracePreference.setEnabled(true);
                traceColorPreference.setEnabled(true);
                traceWidthPreference.setEnabled(true);
            }
            else
            {
                normalInputScreen.setSummary(R.string.normal_gesture_off);
                normalInputScreen.setEnabled(true);
                saveTracePreference.setEnabled(false);
                // save_trace is unchecked as it is disabled, so it never stays on while trace
                // input is off.
                saveTracePreference.setChecked(false);
                traceColorPreference.setEnabled(false);
                traceWidthPreference.setEnabled(false);
            }
        }
        // Returning true lets every new value be stored.
        return true;
    }

    @Override
    protected final void onResume()
    {
        super.onResume();
        // Reads the stored checkbox state, because onPreferenceChange runs only on user changes
        // and not when the screen opens.
        if (this.traceInputPreference.isChecked())
        {
            normalInputScreen.setSummary(R.string.normal_gesture_on);
            normalInputScreen.setEnabled(false);
            saveTracePreference.setEnabled(true);
            traceColorPreference.setEnabled(true);
            traceWidthPreference.setEnabled(true);
        }
        else
        {
            normalInputScreen.setSummary(R.string.normal_gesture_off);
            normalInputScreen.setEnabled(true);
            saveTracePreference.setEnabled(false);
            saveTracePreference.setChecked(false);
            traceColorPreference.setEnabled(false);
            traceWidthPreference.setEnabled(false);
        }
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
