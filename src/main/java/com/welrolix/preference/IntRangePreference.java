/*
 * Wraps AbstractKeyboardInfo with an integer minimum and maximum. The minId and maxId arguments
 * are stored unchanged and returned by getMin and getMax, with no resource lookup or range check.
 */
package com.welrolix.preference;

import android.content.Context;

import com.welrolix.ime.AbstractKeyboardInfo;

public final class IntRangePreference extends AbstractKeyboardInfo {
    private final int min;
    private final int max;

    public IntRangePreference(
            Context context,
            String prefId,
            int prefNameId,
            int minId,
            int maxId,
            int subTitleId,
            int iconId) {
        super(context, prefId, prefNameId, subTitleId, iconId);
        this.min = minId;
        this.max = maxId;
    }

    public final int getMin() {
        return min;
    }

    public final int getMax() {
        return max;
    }
}
