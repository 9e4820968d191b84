/*
 * One shared instance; a(Context) ignores its argument.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the activity tracker of the analytics library (not available here): it keeps the
 * activity being tracked and sends nothing.
 */
public class p {
    private static p instance;
    public Activity activity;

    public static synchronized p a(Context context) {
        if (instance == null) {
            instance = new p();
        }
        return instance;
    }

    /** Starts tracking an activity. */
    public void a(Activity started) {
        activity = started;
    }

    /** Stops tracking. */
    public void a() {
        activity = null;
    }
}
