/*
 * Opens the Keyboards screen from first-run setup and records that the user has been there.
 */
package com.welrolix.ui.settings;

import android.content.Intent;
import android.view.View;

final class OpenKeyboardsListener implements View.OnClickListener {
	final FirstSettingActivity activity;

	OpenKeyboardsListener(FirstSettingActivity firstsettingactivity)
    {
        this.activity = firstsettingactivity;
    }

	public final void onClick(View view) {
		Intent intent = new Intent(this.activity, Keyboards.class);
	    this.activity.startActivity(intent);
	    // The visited flag is set right after startActivity returns, so it is set for every click
	    // on this button.
	    this.activity.setKeyboardsVisited(true);
	}
}
