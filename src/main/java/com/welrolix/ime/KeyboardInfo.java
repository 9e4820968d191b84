/*
 * Name, label, owning context and sort order of a keyboard.
 */
package com.welrolix.ime;

import android.content.Context;

public interface KeyboardInfo {
    String getName();

    String getLabel();

    Context getContext();

    int getOrder();
}
