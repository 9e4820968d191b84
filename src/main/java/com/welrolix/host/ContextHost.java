/*
 * Gives views a context and the layout resource for terminal key popups.
 */
package com.welrolix.host;

import android.content.Context;

/**
 * Supplies a context and the popup layout that AnyKeyboardView.openTerminalKeyPopup opens.
 */
public interface ContextHost {
    Context getContext();

    int getPopupResId();
}
