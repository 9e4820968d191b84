/*
 * Shows the about screen as a preference list inflated from a layout resource, and in onCreate
 * looks up its rate, mail, two link and version entries by key. In onResume it makes the version
 * entry unselectable and gives each of the other four a click listener that holds this activity.
 * onDestroy dismisses the dialog field if one is set, and onStart and onStop make paired calls
 * into the analytics library.
 */
package com.welrolix.ui.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;

import com.quavatec.android.welrolix.R;

public class AboutSettingActivity extends PreferenceActivity
{
    PreferenceCategory settingsCategory;

    Preference ratePref;

    Preference mailPref;

    Preference aboutLinkPref;

    Preference otherLinkPref;

    Preference versionPref;

    SharedPreferences prefs;

    private Dialog dialog;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The entries must be inflated before the findPreference lookups that follow, because
        // findPreference returns null for keys not in the loaded hierarchy.
        addPreferencesFromResource(R.layout.prefs_about_setting);
        settingsCategory = (PreferenceCategory) findPreference("about_setting");
        ratePref = findPreference("about_rate");
        mailPref = findPreference("about_mail");
        aboutLinkPref = findPreference("about_drarevan");
        otherLinkPref = findPreference("about_faybee");
        versionPref = findPreference("about_version");

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
    }

    @Override
    public void onDestroy()
    {
        if (dialog != null)
        {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        versionPref.setSelectable(false);

        // A new listener is created on every resume and replaces the one set on the previous
        // resume.
        ratePref.setOnPreferenceClickListener(new RateClickListener(this));
        mailPref.setOnPreferenceClickListener(new MailClickListener(this));
        aboutLinkPref
                .setOnPreferenceClickListener(new AboutLinkClickListener(this));
        otherLinkPref.setOnPreferenceClickListener(new FaybeeClickListener(this));
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        com.google.analytics.tracking.android.p.a((Context) this).a(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        com.google.analytics.tracking.android.p.a((Context) this).a();
    }

}
