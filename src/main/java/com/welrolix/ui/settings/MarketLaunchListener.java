/*
 * Handles the preference that searches the market for add-on packs. If a market is available it
 * launches a search with the selector's query, and otherwise it shows the selector's dialog.
 * Clicks on any other preference are left unhandled.
 */
package com.welrolix.ui.settings;

import android.preference.Preference;
import android.util.Log;

import com.welrolix.ui.MainForm;

final class MarketLaunchListener implements Preference.OnPreferenceClickListener {
	  final AddOnSelector selector;
	  
	  MarketLaunchListener(AddOnSelector addonselector) {
	    this.selector = addonselector;
	  }

	  public final boolean onPreferenceClick(Preference preference) {
	    boolean handled;
	    // Only this key is acted on. Every other key returns false, so other handling can still
	    // run.
	    if (preference.getKey().equals("search_for_addon_packs_at_market")) {
	      if (this.selector.isMarketAvailable()) {
	        try
	        {
	          // Launch failures are logged rather than passed on, so the click still counts as
	          // handled.
	          MainForm.launchMarketSearch(this.selector.getApplicationContext(), this.selector.getMarketSearchQuery());
	        }
	        catch (Exception exception)
	        {
	          Log.e("ASK-SETTINGS", "Failed to launch market!", exception);
	        }
	      }
	      else
	      {
	        // With no market available, a dialog is shown instead of the search.
	        this.selector.showDialog(234234);
	      }
	      handled = true;
	    }
	    else
	    {
	      handled = false;
	    }
	    return handled;
	  }
	}
