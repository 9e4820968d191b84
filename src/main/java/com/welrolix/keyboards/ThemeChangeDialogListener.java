package com.welrolix.keyboards;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Applies the selected theme on BUTTON_NEGATIVE, the "yes now" button. Other buttons do nothing.
 */
final class ThemeChangeDialogListener implements DialogInterface.OnClickListener
{
	final QuickSettings owner;

	ThemeChangeDialogListener(QuickSettings quicksetting){
		owner = quicksetting;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which){
		switch(which){
			case DialogInterface.BUTTON_NEGATIVE:
				String themeKey = owner.resources.getString((Integer) ((Map) owner.themeItems.get(owner.selectedIndex)).get("themeId"));
				SharedPreferences.Editor editor = owner.preferences.edit();
				// This literal must equal QuickSettings.themeKeyName, which isThemeDifferent
				// reads. commit() writes synchronously, so the rebuilt input view has the theme.
				editor.putString("settings_key_keyboard_theme_key", themeKey);
				editor.commit();
				owner.refreshInputView();
				break;

			case DialogInterface.BUTTON_POSITIVE:
			default:
				break;
		}
	}
}
