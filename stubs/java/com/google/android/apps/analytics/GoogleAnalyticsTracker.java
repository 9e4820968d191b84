/*
 * getInstance lazily creates one shared tracker.
 */
package com.google.android.apps.analytics;

/**
 * Stand-in for the analytics tracker's entry point (not available here); see {@link i}.
 */
public class GoogleAnalyticsTracker extends i {
    private static GoogleAnalyticsTracker instance;

    public static synchronized GoogleAnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new GoogleAnalyticsTracker();
        }
        return instance;
    }
}
