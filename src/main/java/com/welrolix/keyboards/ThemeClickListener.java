/*
 * Acts on theme gallery clicks, but only on the item that is currently selected, identified
 * through its wrapped position. If that theme is already in use, a toast says so. Otherwise a
 * confirmation dialog offers to switch: its negative button applies the theme through
 * ThemeChangeDialogListener, and its positive button only closes the dialog.
 */
package com.welrolix.keyboards;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.quavatec.android.welrolix.R;

import java.util.Map;

final class ThemeClickListener implements AdapterView.OnItemClickListener
{
	final QuickSettings owner;

	ThemeClickListener(QuickSettings qs){
		owner = qs;
	}

	@Override
	public final void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3){
		// Gallery positions run far past the end of the list, so the click position is wrapped
		// first: with 7 themes, position 15 maps to 1 and acts only if entry 1 is selected.
		if(pos % owner.themeItems.size() == owner.selectedIndex){
			if(!owner.isThemeDifferent()){
				String strSelected = owner.context.getString((Integer) ((Map) owner.themeItems.get(owner.selectedIndex)).get("title"));
				owner.showToast(owner.context.getString(R.string.reject_to_change) + strSelected);
			}
			else{
				DialogInterface.OnClickListener listener = new ThemeChangeDialogListener(owner);
				AlertDialog.Builder builder = new AlertDialog.Builder(owner.context);
				builder.setTitle(owner.context.getString(R.string.theme_title))
					   .setMessage(owner.context.getString(R.string.change_theme_hint) + owner.context.getString((Integer) ((Map) owner.themeItems.get(owner.selectedIndex)).get("title")))
					   .setIcon(R.drawable.guider_logo)
					   .setPositiveButton(owner.context.getString(R.string.not_now), null)
					   .setNegativeButton(owner.context.getString(R.string.yes_now), listener);
				AlertDialog dialog = builder.create();
				// Shown as a system alert window because the dialog's context is the keyboard, not
				// an activity.
				dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				dialog.show();
			}
		}
	}
}
