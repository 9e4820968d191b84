/*
 * An immutable value built by ThemeProviderFactory. The package-private constructor keeps creation
 * inside this package.
 */
package com.welrolix.theme;

import android.content.Context;

/**
 * A keyboard theme: the style the views read their attributes from and the style of its icons
 * (0 for none).
 */
public final class KeyboardTheme {
    /**
     * The style ids are resolved against this context's resources.
     */
    private final Context packageContext;
    private final int themeResId;
    private final int iconsThemeResId;

    /**
     * An iconsThemeResId of 0 means the theme has no icon style.
     */
    KeyboardTheme(Context packageContext, int themeResId, int iconsThemeResId) {
        this.packageContext = packageContext;
        this.themeResId = themeResId;
        this.iconsThemeResId = iconsThemeResId;
    }

    public Context getPackageContext() {
        return packageContext;
    }

    public int getThemeResId() {
        return themeResId;
    }

    public int getIconsThemeResId() {
        return iconsThemeResId;
    }
}
