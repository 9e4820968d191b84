package com.welrolix;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.quavatec.android.welrolix.R;

/**
 * Any button opens the market search for the voice pack. If starting it fails, a toast says the
 * pack is not available.
 */
final class VoiceSearchMarketListener implements DialogInterface.OnClickListener {
	final AnySoftKeyboard keyboard;

	VoiceSearchMarketListener(AnySoftKeyboard ime) {
		keyboard = ime;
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
		Intent intent = new Intent();
		intent
				.setData(Uri
						.parse("market://search?q=pname:com.google.android.voicesearch"));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			// Any exception from the start shows the toast instead of propagating.
			keyboard.getApplicationContext().startActivity(intent);
		} catch (Exception e) {
			Toast toast = Toast
					.makeText(
							keyboard.getApplicationContext(),
							keyboard.getApplicationContext().getText(
									R.string.voice_input_not_voice_pack_in_market),
							Toast.LENGTH_LONG);
			toast.show();
		}
	}
}
