package com.welrolix;

import android.os.Build;
import android.view.KeyEvent;

/**
 * A KeyEvent that carries extra meta bits. Below API 11 those bits are merged into
 * getCompatMetaState. From API 11 on, only the platform meta state is returned.
 */
public class IMEKeyEvent extends KeyEvent {

	private int extraMetaState;

	public IMEKeyEvent(KeyEvent keyEvent, int extraMetaState) {
		super(keyEvent);
		this.extraMetaState = extraMetaState;
		// Before API 11 the extra meta flags for these key codes are tracked here.
		if (Build.VERSION.SDK_INT < 11) {
			int keyCode = keyEvent.getKeyCode();
			switch (keyCode) {
			case 97:
				this.extraMetaState |= 0x4000;
				break;
			case 98:
				this.extraMetaState |= 0x2000;
				break;
			case 99:
				this.extraMetaState |= 0x100000;
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Returns extra unchanged on API 11 and above, or for any other key code.
	 */
	public static int clearLegacyMetaFlags(int keyCode, int extra) {
		// Clear the flag that the constructor sets for this key code.
		if (Build.VERSION.SDK_INT < 11) {
			if (keyCode == 98) {
				extra &= ~0x2000;
			} else if (keyCode == 97) {
				extra &= ~0x4000;
			} else if (keyCode == 99) {
				extra &= ~0x100000;
			}
		}
		return extra;
	}

	public final int getCompatMetaState() {
		int metaState = Build.VERSION.SDK_INT < 11 ? extraMetaState
				| super.getMetaState() : super.getMetaState();
		return metaState;
	}
}
