/*
 * Abstract preference screen that requires each subclass to say whether a market is available and
 * what to search for there.
 */
package com.welrolix.ui.settings;

import android.preference.PreferenceActivity;

/**
 * Base of an add-on picker screen whose "search_for_addon_packs_at_market" preference uses
 * MarketLaunchListener. No screen extends it.
 */
abstract class AddOnSelector extends PreferenceActivity
{
    abstract boolean isMarketAvailable();

    abstract String getMarketSearchQuery();
}
