/*
 * Preference click handler that builds a SENDTO intent on R.string.mail_uri and lets the user
 * choose which mail app sends it.
 */
package com.welrolix.ui.settings;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import com.quavatec.android.welrolix.R;

/**
 * Opens a mail client on R.string.mail_uri through a chooser titled with R.string.user_feedback.
 */
final class MailClickListener implements Preference.OnPreferenceClickListener
{
    final AboutSettingActivity activity;

    MailClickListener(AboutSettingActivity a)
    {
        this.activity = a;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        // The cast needs the resource to be plain text; styled text comes back as a Spanned and
        // the cast would fail.
        Uri uri = Uri.parse((String) activity.getResources().getText(R.string.mail_uri));
        Intent mailIntent = new Intent(Intent.ACTION_SENDTO, uri);
        activity.startActivity(Intent.createChooser(mailIntent,
                activity.getResources().getText(R.string.user_feedback)));
        // Returning false leaves further click handling to the preference itself.
        return false;
    }
}
