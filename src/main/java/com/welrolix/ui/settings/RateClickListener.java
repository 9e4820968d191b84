/*
 * When its preference is clicked, opens the rate_uri resource through a chooser titled with the
 * Rate string. Returning false leaves the click open to the preference's default handling.
 */
package com.welrolix.ui.settings;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import com.quavatec.android.welrolix.R;

final class RateClickListener implements Preference.OnPreferenceClickListener
{
    final AboutSettingActivity activity;

    RateClickListener(AboutSettingActivity a)
    {
        this.activity = a;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        Uri uri = Uri.parse((String) activity.getResources().getText(R.string.rate_uri));
        Intent rateIntent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(Intent.createChooser(rateIntent,
                activity.getResources().getText(R.string.Rate)));
        return false;
    }
}
