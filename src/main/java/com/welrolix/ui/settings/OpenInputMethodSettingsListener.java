package com.welrolix.ui.settings;

import android.content.Intent;
import android.view.View;

/**
 * Opens the system input method settings screen so the user can enable this keyboard.
 */
final class OpenInputMethodSettingsListener implements View.OnClickListener {
	final FirstSettingActivity activity;

	OpenInputMethodSettingsListener(FirstSettingActivity firstsettingactivity)
    {
        this.activity = firstsettingactivity;
    }

	public final void onClick(View view) {
		Intent intent = new Intent();
	     // This action string is the platform's input method settings action.
	     intent.setAction("android.settings.INPUT_METHOD_SETTINGS");
	     this.activity.startActivity(intent);
	}
}
