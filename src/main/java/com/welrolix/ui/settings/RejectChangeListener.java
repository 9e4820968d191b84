/*
 * Change listener that vetoes every edit, so the attached preference always keeps its stored value
 * whatever the user selects.
 */
package com.welrolix.ui.settings;

import android.preference.Preference;

/**
 * Rejects every change to the preference it is attached to.
 */
final class RejectChangeListener
  implements Preference.OnPreferenceChangeListener
{
  final MyActivity activity;

  RejectChangeListener(MyActivity myActivity)
  {
    activity = myActivity;
  }

  public final boolean onPreferenceChange(Preference preference, Object newValue)
  {
    // false means the new value is never stored.
    return false;
  }
}
