/*
 * Records the gallery's selection in the owner and rewrites the theme title to show the theme's
 * name, a suffix when it is the theme in use, and its place in the list.
 */
package com.welrolix.keyboards;

import android.view.View;
import android.widget.AdapterView;

import com.quavatec.android.welrolix.R;

import java.util.Map;

final class ThemeSelectedListener implements AdapterView.OnItemSelectedListener
{
	final QuickSettings owner;

	ThemeSelectedListener(QuickSettings qs){
		owner = qs;
	}

	@Override
	public final void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3)
	{
		String themeSelected;

		owner.rawPosition = pos;
		// With 7 themes, raw position 10 gives index 3 and the title ends in ", 4/7". The suffix
		// string is added only when isThemeDifferent returns false.
		owner.selectedIndex = pos % owner.themeItems.size();
		themeSelected = owner.isThemeDifferent() ? "" : owner.context.getString(R.string.theme_suffix);
		owner.themeTitle.setText(owner.context.getString((Integer) ((Map) owner.themeItems.get(owner.selectedIndex)).get("title")) + " " +
								 themeSelected + ", " + (owner.selectedIndex + 1) + "/" + owner.themeItems.size());
		// The usage hint appears only when raw position 0 itself is selected.
		if(owner.rawPosition == 0)
			owner.showToast(owner.context.getString(R.string.theme_usage));
	}

	@Override
	public final void onNothingSelected(AdapterView<?> adapterview){
	}
}
