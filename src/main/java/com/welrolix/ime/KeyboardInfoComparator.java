/*
 * Sorts KeyboardInfo objects by their context. Keyboards whose context is null are treated as
 * using the fallback context. Fallback keyboards come first, keyboards sharing a context are
 * ordered by getOrder, and all others are ordered by package name, ignoring case.
 */
package com.welrolix.ime;

import android.content.Context;

import com.welrolix.KeyboardRegistry;

import java.util.Comparator;

final class KeyboardInfoComparator implements Comparator {
    final KeyboardRegistry owner;
    final Context fallbackContext;

    KeyboardInfoComparator(KeyboardRegistry registry, Context context) {
        this.owner = registry;
        this.fallbackContext = context;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        KeyboardInfo keyboard1 = (KeyboardInfo) o1;
        KeyboardInfo keyboard2 = (KeyboardInfo) o2;
        Context context1 = keyboard1.getContext();
        Context context2 = keyboard2.getContext();
        if (context1 == null) {
            context1 = this.fallbackContext;
        }

        if (context2 == null) {
            context2 = this.fallbackContext;
        }

        // Contexts are compared by identity, not equals.
        if (context1 == context2) {
            // For example, orders 3 and 5 give -2, so the first keyboard sorts first.
            return keyboard1.getOrder() - keyboard2.getOrder();
        } else if (context1 == this.fallbackContext) {
            return -1;
        } else if (context2 == this.fallbackContext) {
            return 1;
        } else {
            return context1.getPackageName().compareToIgnoreCase(
                    context2.getPackageName());
        }
    }
}
