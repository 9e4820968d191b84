/*
 * Lets the user move the keyboard window by touch when it is not full width. ACTION_DOWN saves the
 * window's layout position and the raw touch point in the keyboard's drag fields. Each ACTION_MOVE
 * adds the touch offset to that saved position, clamps the result and applies it to the window
 * attributes, so a move depends on an earlier down.
 */
package com.welrolix;

import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/**
 * Drags the keyboard window only when width_type is not "full". False is returned, so the view
 * still receives the events.
 */
final class WindowDragListener implements View.OnTouchListener {
	final AnySoftKeyboard keyboard;

	WindowDragListener(AnySoftKeyboard ime) {
		keyboard = ime;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent motionevent) {
		// The preference is read on every event, so a width change takes effect on the next touch;
		// a missing value counts as full.
		String s = PreferenceManager.getDefaultSharedPreferences(
				keyboard).getString("width_type", "full");
		boolean bRet = false;

		if (!s.equals("full")) {
			switch (motionevent.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				WindowManager.LayoutParams localLayoutParams1 = keyboard.getWindow()
						.getWindow().getAttributes();
				Log.e("ASKCONFIGURE", (new StringBuilder()).append("down x=")
						.append((int) motionevent.getRawX()).append(";y=")
						.append((int) motionevent.getRawY())
						.append(";localLayoutParams1.x=")
						.append(localLayoutParams1.x)
						.append(";localLayoutParams1.y=")
						.append(localLayoutParams1.y).toString());
				keyboard.dragWindowX = localLayoutParams1.x;
				keyboard.dragWindowY = localLayoutParams1.y;
				keyboard.dragTouchX = (int) motionevent.getRawX();
				keyboard.dragTouchY = (int) motionevent.getRawY();
				break;

			case MotionEvent.ACTION_MOVE:
				int x;
				int y;

				x = (int) motionevent.getRawX();
				y = (int) motionevent.getRawY();

				x -= keyboard.dragTouchX;
				// y is inverted, so moving the finger up 40 pixels gives y = +40, while x keeps
				// the screen direction.
				y = keyboard.dragTouchY - y;

				WindowManager.LayoutParams localLayoutParams2 = keyboard.getWindow()
						.getWindow().getAttributes();

				Log.e("ASKCONFIGURE", (new StringBuilder()).append("move x=")
						.append((int) motionevent.getRawX()).append(";y=")
						.append((int) motionevent.getRawY())
						.append(";localLayoutParams.x=")
						.append(localLayoutParams2.x)
						.append(";localLayoutParams.y=")
						.append(localLayoutParams2.y).toString());
				localLayoutParams2.x = x + keyboard.dragWindowX;
				localLayoutParams2.y = y + keyboard.dragWindowY;
				// x stays within a sixth of the screen width on either side, e.g. between -180 and
				// 180 on a 1080-pixel display.
				if (localLayoutParams2.x > keyboard.getResources()
						.getDisplayMetrics().widthPixels / 6)
					localLayoutParams2.x = keyboard.getResources()
							.getDisplayMetrics().widthPixels / 6;
				if (localLayoutParams2.x < -keyboard.getResources()
						.getDisplayMetrics().widthPixels / 6)
					localLayoutParams2.x = -keyboard.getResources()
							.getDisplayMetrics().widthPixels / 6;
				// y stays between 0 and the screen height minus the candidate and input view
				// heights, e.g. 1920 - 100 - 700 = 1120.
				if (localLayoutParams2.y < 0)
					localLayoutParams2.y = 0;
				if (localLayoutParams2.y > keyboard.getResources()
						.getDisplayMetrics().heightPixels
						- keyboard.candidateView.getHeight()
						- keyboard.inputView.getHeight())
					localLayoutParams2.y = keyboard.getResources()
							.getDisplayMetrics().heightPixels
							- keyboard.candidateView.getHeight()
							- keyboard.inputView.getHeight();
				keyboard.getWindow().getWindow().setAttributes(localLayoutParams2);
				break;
			}
		}
		return bRet;
	}
}
