/*
 * Handles a click on an About-screen preference by opening a link. The link is read from a string
 * resource and shown in a chooser titled by a second string resource.
 */
package com.welrolix.ui.settings;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import com.quavatec.android.welrolix.R;

final class FaybeeClickListener implements Preference.OnPreferenceClickListener {
	final AboutSettingActivity activity;
	
	FaybeeClickListener(AboutSettingActivity aboutsettingactivity) {
		activity = aboutsettingactivity;
	}

	public final boolean onPreferenceClick(Preference preference) {
        // The resource text is cast to String, so the resource must be plain text for the cast to
        // succeed.
        Uri uri = Uri.parse((String)activity.getResources().getText(R.string.faybee_uri));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		activity.startActivity(Intent.createChooser(intent, activity.getResources().getText(R.string.Faybee)));
		// Returning false reports the click as not handled, so the preference's default click
		// behaviour still runs.
		return false;
	}
}
