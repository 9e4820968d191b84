package com.welrolix.keyboards.modifiers;

import android.text.method.MetaKeyKeyListener;
import android.view.KeyEvent;

import com.welrolix.keyboards.KeyModifiers;

/**
 * The accessory for the meta state of a key event.
 */
final public class ModifierState implements KeyModifiers {

	/** The key code of the event to which the meta state corresponds */
	private int keyCode = KeyEvent.KEYCODE_UNKNOWN;

	/** The meta state corresponding to an event */
	private long metaState;

	/** Whether the key code was set manually */
	private boolean manual = false;

	private final int shiftMask;

	private final int altMask;

	public ModifierState() {
		this.shiftMask = 257;
		this.altMask = 514;
	}

	@Override
	public final int getKeyCode() {
		return keyCode;
	}

	@Override
	public final void setKeyCode(final int keyCode) {
		this.manual = true;
		this.keyCode = keyCode;
	}

	/**
	 * Clears the manual flag that setKeyCode raised, so a key code taken from an event is never
	 * reported as manual.
	 */
	public final void update(final KeyEvent event, final long metaState) {
		this.manual = false;
		this.keyCode = event.getKeyCode();
		this.metaState = metaState;
	}

	@Override
	public final boolean hasShift() {
		// Tests the value returned by MetaKeyKeyListener.getMetaState against shiftMask; any
		// overlapping bit counts as shift.
		return (MetaKeyKeyListener.getMetaState(metaState) & shiftMask) != 0;
	}

	@Override
	public final boolean hasAlt() {
		// Same as hasShift, but tested against altMask.
		return (MetaKeyKeyListener.getMetaState(metaState) & altMask) != 0;
	}

	public final boolean isManual() {
		return manual;
	}
}
