package com.welrolix.host;

import android.content.Context;

/**
 * Supplies a context and the popup layout that AnyKeyboardView.showKeyboard opens.
 */
public interface ContextHost {
    Context getContext();

    int getPopupResId();
}
