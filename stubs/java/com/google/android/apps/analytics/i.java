/*
 * pageViews keeps every tracked page, duplicates included, never cleared.
 */
package com.google.android.apps.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the analytics tracker (not available here): it records the session and page views
 * it is given and sends nothing.
 */
public class i {
    public String accountId;
    public final List<String> pageViews = new ArrayList<String>();

    public void startNewSession(String account, Context context) {
        accountId = account;
    }

    public void trackPageView(String page) {
        pageViews.add(page);
    }

    /** Ends the session. */
    public void d() {
        accountId = null;
    }
}
