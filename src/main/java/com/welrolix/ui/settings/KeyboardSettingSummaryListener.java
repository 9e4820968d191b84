/*
 * Shows the label for the chosen keyboard size as that preference's summary. It scans the entry
 * values for newValue and takes the label at the same index from the parallel entries array.
 */
package com.welrolix.ui.settings;

import android.preference.Preference;

final class KeyboardSettingSummaryListener implements Preference.OnPreferenceChangeListener {
	final KeyboardSetting setting;

	KeyboardSettingSummaryListener(KeyboardSetting keyboardsetting) {
    this.setting = keyboardsetting;
  }

  public final boolean onPreferenceChange(Preference preference, Object newValue)
  {
	  int i = 0;
      // newValue is expected to match one entry value. A match at index 1 selects entries[1].
      CharSequence[] entryShowing = setting.keyboardSizePref.getEntryValues();
      do {
          if(i >= entryShowing.length || entryShowing[i].equals(newValue))
              break;
          i++;
      } while(true);
      CharSequence[] entries = setting.keyboardSizePref.getEntries();
      setting.keyboardSizePref.setSummary(entries[i]);
      
      // Returning true accepts the change, so the preference saves it.
      return true;  }
}
