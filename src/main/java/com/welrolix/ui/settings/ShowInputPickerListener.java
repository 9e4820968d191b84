/*
 * Shows the system input method picker when a first-run setup button is clicked. The picker lets
 * the user switch the active keyboard.
 */
package com.welrolix.ui.settings;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class ShowInputPickerListener implements View.OnClickListener {
	final FirstSettingActivity activity;

	ShowInputPickerListener(FirstSettingActivity firstsettingactivity)
    {
        this.activity = firstsettingactivity;
    }

	public final void onClick(View view) {
		((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showInputMethodPicker();
	}
}
