package com.welrolix.keyboards;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.quavatec.android.welrolix.R;

/**
 * Copies trace and auto-space preference changes onto their checkboxes; any other key returns
 * early.
 */
final class CheckBoxSyncListener implements SharedPreferences.OnSharedPreferenceChangeListener
{
	final QuickSettings owner;
	final ListView listView;

	CheckBoxSyncListener(QuickSettings qs, ListView lv){
		owner = qs;
		listView = lv;
	}

	@Override
	public final void onSharedPreferenceChanged(SharedPreferences preferences, String key){
		View view;

		// getChildAt counts visible rows, so the first visible position is taken off rows 1 and 2. A
		// row off screen has no child; it shows the stored value when it is drawn again.
		if(key.equals(owner.context.getString(R.string.trace_input_key)))
			view = listView.getChildAt(1 - listView.getFirstVisiblePosition());
		else if(key.equals(owner.context.getString(R.string.auto_space_key)))
			view = listView.getChildAt(2 - listView.getFirstVisiblePosition());
		else
			return;
		try{
			CheckBox cBox = view.findViewById(R.id.checkbox);
			if((cBox != null) && (preferences.getBoolean(key, false) != cBox.isChecked()))
				cBox.setChecked(preferences.getBoolean(key, false));
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
