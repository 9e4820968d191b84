/*
 * Moves analytics setup onto the MainSettings handler by posting an AnalyticsTrackerRunnable to
 * it.
 */
package com.welrolix.ui.settings;

public final class MainSettingsPostRunnable implements Runnable {
	final MainSettings settings;
	
	public MainSettingsPostRunnable(MainSettings mainsettings) {
		this.settings = mainsettings;
	}

	public final void run() {
		// Posting means the tracker setup runs later on the handler's looper, not on the thread
		// that calls run().
		this.settings.handler.post(new AnalyticsTrackerRunnable(this));
	}
}
