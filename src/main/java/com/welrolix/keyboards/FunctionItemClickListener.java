/*
 * Handles a tap on a function row: it first flips the row's checkbox, then acts by id. Ids 0 to 2
 * store the new state under the row's preference key; id 3 opens the keyboard size popup or shows
 * a toast; id 4 hides the keyboard and opens the full settings screen.
 */
package com.welrolix.keyboards;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.quavatec.android.welrolix.R;
import com.welrolix.ui.settings.KeyboardSizePopup;
import com.welrolix.ui.settings.MainSettings;

final class FunctionItemClickListener implements View.OnClickListener
{
	final String           key;
	final FunctionAdapter adapter;
	final int              id;
	final FunctionViewHolder holder;

	FunctionItemClickListener(FunctionAdapter adp, String k, FunctionViewHolder viewholder, int i){
		adapter = adp;
		key = k;
		holder = viewholder;
		id = i;
	}

	@Override
	public final void onClick(View view){
		Log.d("QS", "" + key);
		boolean checked = holder.checkBox.isChecked();
		holder.checkBox.setChecked(!checked);
		switch(id){
			case 0:
			case 1:
			case 2:
				// commit() writes synchronously and notifies change listeners, so
				// CheckBoxSyncListener sees trace and auto-space changes. Because the box already
				// shows the new value, the listener leaves it unchanged.
				SharedPreferences.Editor editor = adapter.owner.preferences.edit();
				editor.putBoolean(key, !checked);
				editor.commit();
				break;

			case 3:
				adapter.owner.refreshInputView();
				try{
					// The popup appears only in keyboard mode 1, anchored at the bottom left of
					// the input view; in every other mode a toast is shown instead.
					if(adapter.owner.appInstance.getKeyboardMode() == 1){
						KeyboardSizePopup popup = new KeyboardSizePopup(adapter.owner.context);
						popup.applyLayout();
						popup.showAtLocation(adapter.owner.keyboard.getInputView(), Gravity.BOTTOM | Gravity.LEFT, 0, 0);
					}
					else
						adapter.owner.showToast(adapter.owner.context.getString(R.string.toast));
				}catch(Exception exception){
					exception.printStackTrace();
				}
				break;

			case 4:
				adapter.owner.keyboard.dismissKeyboard();
				Intent intent = new Intent();
				intent.setClass(adapter.owner.context, MainSettings.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				adapter.owner.context.startActivity(intent);
				break;
		}
	}
}
