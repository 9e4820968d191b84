/*
 * Ends the first-run setup screen when its finish button is clicked. It also sets the content
 * background and a fade transition for the exit.
 */
package com.welrolix.ui.settings;

import android.view.View;

import com.quavatec.android.welrolix.R;

final class FinishSetupClickListener implements View.OnClickListener {
	final FirstSettingActivity activity;

	FinishSetupClickListener(FirstSettingActivity firstsettingactivity)
    {
        this.activity = firstsettingactivity;
    }

	public final void onClick(View view) {
		activity.finish();
		activity.contentLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.shape_layout));
		// overridePendingTransition applies to the transition started by the finish() call above.
		activity.overridePendingTransition(R.anim.guider_fadein, R.anim.guider_fadeout);
	}
}
