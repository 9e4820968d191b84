package com.welrolix;

import android.content.DialogInterface;
import android.widget.SimpleAdapter;

import java.util.HashMap;

/**
 * Selects the dictionary named by the clicked row. Each adapter item must be a HashMap whose
 * "text" entry is a String.
 */
final class DictionaryItemClickListener implements
		DialogInterface.OnClickListener {
	final AnySoftKeyboard keyboard;
	final SimpleAdapter ItemAdapter;

	DictionaryItemClickListener(AnySoftKeyboard ime,
			SimpleAdapter paramSimpleAdapter) {
		keyboard = ime;
		ItemAdapter = paramSimpleAdapter;
	}

	/**
	 * Called when a dialog click.
	 * 
	 * @param dialog
	 *            The dialog that received the click.
	 * @param which
	 *            The button that was clicked (e.g. BUTTON1) or the position
	 *            that was clicked
	 */
	@Override
	public final void onClick(DialogInterface paramDialogInterface,
			int paramInt) {
		HashMap localHashMap = (HashMap) this.ItemAdapter.getItem(paramInt);
		keyboard.selectDictionary((String) localHashMap.get("text"));
		paramDialogInterface.dismiss();
	}
}
