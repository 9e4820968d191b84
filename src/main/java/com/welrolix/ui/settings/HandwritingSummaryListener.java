/*
 * Updates the pen colour preference's summary to the label of the value just chosen. entries and
 * entryValues are parallel arrays, and the summary uses the label at the index where the chosen
 * value was found.
 */
package com.welrolix.ui.settings;

import android.preference.Preference;

final class HandwritingSummaryListener implements Preference.OnPreferenceChangeListener {
	final HandwritingSetting setting;

	  HandwritingSummaryListener(HandwritingSetting handwritingsetting) {
	    this.setting = handwritingsetting;
	  }

	public final boolean onPreferenceChange(Preference preference,
			Object newValue) {
		int i = 0;
		// The loop expects newValue to be one of these entry values. For example, a match at index
		// 2 shows entries[2] as the summary.
		CharSequence[] entryValue = setting.penColorPref.getEntryValues();
		do {
		    if(i >= entryValue.length || entryValue[i].equals(newValue))
		        break;
		    i++;
		} while(true);
		CharSequence[] entries = setting.penColorPref.getEntries();
		setting.penColorPref.setSummary(entries[i]);
		
		// Returning true lets the preference store the new value.
		return true;
	}

	}
