/*
 * Keeps the theme list preference's summary matched to the new choice by looking up the label at
 * the same index in KeyboardSetting.themePref.
 */
package com.welrolix.ui.settings;

import android.preference.Preference;

/**
 * Shows the label for the chosen theme as the theme preference's summary.
 */
final class ThemeSummaryListener implements Preference.OnPreferenceChangeListener {
	final KeyboardSetting setting;

	  ThemeSummaryListener(KeyboardSetting keyboardsetting) {
	    this.setting = keyboardsetting;
	  }

	  public final boolean onPreferenceChange(Preference preference, Object newValue) {
		  int i = 0;
	      CharSequence[] entryTheme = setting.themePref.getEntryValues();
	      // Searches the theme entry values for newValue. Theme entries are indexed in parallel.
	      do {
	          // Stops at the first equal entry value or when i reaches the length; String.equals
	          // matches only another String with the same characters.
	          if(i >= entryTheme.length || entryTheme[i].equals(newValue))
	              break;
	          i++;
	      } while(true);
	      CharSequence[] entries = setting.themePref.getEntries();
	      // If newValue matches entryValues[3], the summary shows entries[3].
	      setting.themePref.setSummary(entries[i]);
	      
	     // Returning true keeps the new theme value.
	     return true;
	   }
	  }
