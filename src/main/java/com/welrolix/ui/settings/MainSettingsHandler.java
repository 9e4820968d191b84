/*
 * A Handler that only holds a MainSettings reference. It overrides no message handling, so it is
 * useful only for posting runnables.
 */
package com.welrolix.ui.settings;

import android.os.Handler;

final class MainSettingsHandler extends Handler {
	  final MainSettings settings;

	  MainSettingsHandler(MainSettings mainsettings) {
	    this.settings = mainsettings;
	  }
	}
