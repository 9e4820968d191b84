/*
 * Opens a URI stored in a string resource when the preference this listener is attached to is
 * clicked, letting the user pick the handling app from a chooser.
 */
package com.welrolix.ui.settings;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import com.quavatec.android.welrolix.R;

final class AboutLinkClickListener implements Preference.OnPreferenceClickListener {
    final AboutSettingActivity activity;

    AboutLinkClickListener(AboutSettingActivity aboutsettingactivity) {
        activity = aboutsettingactivity;
    }

    public final boolean onPreferenceClick(Preference preference) {
        Uri uri = Uri.parse((String)activity.getResources().getText(R.string.drarevan_uri));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(Intent.createChooser(intent, activity.getResources().getText(R.string.Drarevan)));
        // Returning false leaves the click unconsumed, so the preference's default click handling
        // still runs.
        return false;
    }
}
