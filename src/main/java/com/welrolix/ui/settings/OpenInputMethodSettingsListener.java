/*
 * Opens the system screen where input methods are enabled, when a first-run setup button is
 * clicked. It does this with an intent carrying the Settings input method action.
 */
package com.welrolix.ui.settings;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

final class OpenInputMethodSettingsListener implements View.OnClickListener {
	final FirstSettingActivity activity;

	OpenInputMethodSettingsListener(FirstSettingActivity firstsettingactivity)
    {
        this.activity = firstsettingactivity;
    }

	public final void onClick(View view) {
		Intent intent = new Intent();
	     intent.setAction(Settings.ACTION_INPUT_METHOD_SETTINGS);
	     // The system settings screen opens on top, and this activity stays in the back stack.
	     this.activity.startActivity(intent);
	}
}
