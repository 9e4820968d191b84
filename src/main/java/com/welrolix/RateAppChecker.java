/*
 * Counts keyboard showings for a rating prompt in the "RateAppInfos" preferences. Unless the user
 * has rated or declined, it waits until the input view is shown, resets the count after a
 * remind-me-later choice, increments "Time", and posts RateDialogTask whenever the count is a
 * nonzero multiple of 15.
 */
package com.welrolix;

import android.content.Context;

public final class RateAppChecker implements Runnable
{

	final AnySoftKeyboard keyboard;

	public RateAppChecker(AnySoftKeyboard ime)
	{
		keyboard = ime;
	}

	@Override
	public final void run()
	{
		keyboard.ratePrefs = keyboard.getSharedPreferences("RateAppInfos", Context.MODE_PRIVATE);
		keyboard.rateEditor = keyboard.ratePrefs.edit();
		if (keyboard.ratePrefs.getBoolean("RateSuccess", false)
				|| keyboard.ratePrefs.getBoolean("DontRate", false))
		{
			return;
		}
		// busy-wait until the input view is shown
		do
		{
			if (keyboard.inputView.isShown())
			{
				break;
			}
		} while (true);
		if (keyboard.ratePrefs.getBoolean("RemindMeLater", false))
		{
			keyboard.rateEditor.putInt("Time", 0);
			keyboard.rateEditor.putBoolean("RemindMeLater", false);
			keyboard.rateEditor.commit();
		}
		// A missing count reads as -1, so the first run stores 0; a stored 14 becomes 15 and posts
		// the dialog.
		keyboard.rateCount = keyboard.ratePrefs.getInt("Time", -1);
		keyboard.rateCount = 1 + keyboard.rateCount;
		keyboard.rateEditor.putInt("Time", keyboard.rateCount);
		keyboard.rateEditor.commit();
		if (keyboard.ratePrefs.getInt("Time", 0) != 0
				&& keyboard.ratePrefs.getInt("Time", 0) % 15 == 0)
		{
			keyboard.handler.post(new RateDialogTask(this));
		}
	}

}
