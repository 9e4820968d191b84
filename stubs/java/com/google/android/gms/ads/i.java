/*
 * context is ignored; the last id wins.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ads library's initialiser (not available here): it keeps the ad unit id and
 * contacts no server.
 */
public class i {
    public static String adUnitId;

    public static void a(Context context, String unitId) {
        adUnitId = unitId;
    }
}
