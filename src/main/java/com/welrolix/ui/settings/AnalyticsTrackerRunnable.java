/*
 * Runs on the handler thread and sets up Google Analytics for MainSettings. It stores the shared
 * tracker instance on the settings object, starts a session with that activity as context, then
 * records a page view. The steps must run in this order, because the last two read the tracker
 * field set by the first.
 */
package com.welrolix.ui.settings;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

final class AnalyticsTrackerRunnable implements Runnable {
	final MainSettingsPostRunnable owner;

	AnalyticsTrackerRunnable(MainSettingsPostRunnable mainsettingspostrunnable)
    {
        owner = mainsettingspostrunnable;
    }

	public final void run() {
		// The tracker is kept on MainSettings, so it stays reachable after this runnable ends.
		owner.settings.tracker = GoogleAnalyticsTracker.getInstance();
	    owner.settings.tracker.startNewSession("UA-XXXXXXXX-X", owner.settings);
	    owner.settings.tracker.trackPageView("/MainSettings");
	}
}
