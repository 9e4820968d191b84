/*
 * a returns itself.
 */
package com.google.android.gms.ads;

/**
 * Stand-in for the ads library's request builder (not available here).
 */
public class e {
    /** Builds the request. */
    public Object a() {
        return this;
    }
}
