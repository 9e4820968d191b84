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
	final SimpleAdapter itemAdapter;

	DictionaryItemClickListener(AnySoftKeyboard ime,
			SimpleAdapter adapter) {
		keyboard = ime;
		itemAdapter = adapter;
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
	public final void onClick(DialogInterface dialog,
			int which) {
		HashMap item = (HashMap) this.itemAdapter.getItem(which);
		keyboard.selectDictionary((String) item.get("text"));
		dialog.dismiss();
	}
}
