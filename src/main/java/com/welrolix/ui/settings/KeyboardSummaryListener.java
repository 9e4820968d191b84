/*
 * Keeps the keyboard size preference summary matched to the selected option. It does this by
 * finding newValue's index in the entry values and showing the entry label at that index.
 */
package com.welrolix.ui.settings;

import android.preference.Preference;

final class KeyboardSummaryListener implements Preference.OnPreferenceChangeListener {
	final KeyboardSetting setting;

	  KeyboardSummaryListener(KeyboardSetting keyboardsetting) {
	    this.setting = keyboardsetting;
	  }

	  public final boolean onPreferenceChange(Preference preference, Object newValue) {
		  int i = 0;
	      CharSequence[] entryShowing = setting.keyboardSizePref.getEntryValues();
	      do {
	          // The scan stops at the first equal value, so if values repeat, the earliest label
	          // is shown.
	          if(i >= entryShowing.length || entryShowing[i].equals(newValue))
	              break;
	          i++;
	      } while(true);
	      CharSequence[] entries = setting.keyboardSizePref.getEntries();
	      setting.keyboardSizePref.setSummary(entries[i]);
	      
	     // Returning true lets the preference save the new value after the summary is updated.
	     return true;
	   }
	  }
