/*
 * a overwrites request; the view draws nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ad banner view of the ads library (not available here): an empty view that
 * keeps the request it is asked to load, and shows no ad.
 */
public class AdView extends View {
    public Object request;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads an ad request. */
    public void a(Object adRequest) {
        request = adRequest;
    }
}
