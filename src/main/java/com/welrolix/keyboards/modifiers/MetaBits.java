/*
 * Keeps shift, alt and function modifier states packed into one long, with one flag group per
 * modifier at its bit shifted by 0, 8, 24, 32 and 40. press and release take a key code, pick the
 * modifier, and pass its bit and lock mask to pressBit or releaseBit, which move the flags between
 * groups. normalize applies lockBit to each modifier, and getState reads a modifier through
 * bitState. Each call returns a new long, so callers must store it and pass it to the next call.
 */
package com.welrolix.keyboards.modifiers;

import android.text.NoCopySpan;
import android.view.KeyEvent;

/**
 * Tracks the states of the shift, alt and sym modifiers in a long meta state,
 * in the manner of {@link android.text.method.MetaKeyKeyListener}.
 */
public abstract class MetaBits {

	private static final int META_SHIFT = 1;

	private static final int META_ALT = 2;

	private static final int META_FUNCTION = 4;

	private static final long META_SHIFT_LOCKED = 1103823372545L;

	private static final long META_ALT_LOCKED = 2207646745090L;

	private static final long META_FUNCTION_LOCKED = 4415293490180L;

	private static final Object shiftMarker = new NoCopySpan.Concrete();

	private static final Object altMarker = new NoCopySpan.Concrete();

	private static final Object symMarker = new NoCopySpan.Concrete();

	private static final Object fnMarker = new NoCopySpan.Concrete();

	/**
	 * A what other than the three modifier bits reads as 0, and so does a modifier with none of
	 * its flags set.
	 */
	public static final int getState(final long metaState, final int what) {
		int result = 0;
		switch (what) {
		case META_SHIFT:
			result = bitState(metaState, META_SHIFT);
			break;
		case META_ALT:
			result = bitState(metaState, META_ALT);
			break;
		case META_FUNCTION:
			result = bitState(metaState, META_FUNCTION);
			break;
		}
		return result;
	}

	public static long normalize(long metaState) {
		metaState = lockBit(metaState, META_SHIFT, META_SHIFT_LOCKED);
		metaState = lockBit(metaState, META_ALT, META_ALT_LOCKED);
		metaState = lockBit(metaState, META_FUNCTION, META_FUNCTION_LOCKED);
		return metaState;
	}

	/**
	 * Used by normalize. When the bit<<32 flag is set, it clears the lock mask and sets the bit
	 * and bit<<24 flags. When only bit<<40 is set, it just clears the mask. Otherwise the state
	 * comes back unchanged.
	 */
	private static long lockBit(long metaState, final int bit, final long lockedBit) {
		if (((long) bit << 32 & metaState) != 0) {
			metaState &= ~lockedBit;
			metaState |= (long) bit;
			metaState |= (long) bit << 24;
		} else if (((long) bit << 40 & metaState) != 0) {
			metaState &= ~lockedBit;
		}
		return metaState;
	}

	public static long release(long metaState, final int code) {
		switch (code) {
		case KeyEvent.KEYCODE_SHIFT_LEFT:
		case KeyEvent.KEYCODE_SHIFT_RIGHT:
			metaState = releaseBit(metaState, META_SHIFT, META_SHIFT_LOCKED);
			break;
		case KeyEvent.KEYCODE_ALT_LEFT:
		case KeyEvent.KEYCODE_ALT_RIGHT:
		// Key code 78 here, and key code 63 below, are matched as raw numbers alongside the named
		// constants. Any other code returns the state unchanged.
		case 78:
			metaState = releaseBit(metaState, META_ALT, META_ALT_LOCKED);
			break;
		case 63:
			metaState = releaseBit(metaState, META_FUNCTION, META_FUNCTION_LOCKED);
			break;
		}
		return metaState;
	}

	/**
	 * Checks the flags from the bit<<32 group on and acts on the first one found. Worked from 0
	 * for shift (bit 1): no flag matches, so bit 1 and 1<<32 are set and getState reads 1. After
	 * pressBit has moved that to 1<<40, a second release clears the mask and sets bit 1 and 1<<8,
	 * so getState reads 2.
	 */
	private static long releaseBit(long metaState, final int bit, final long lockedBit) {
		if (((long) bit << 32 & metaState) != 0) {
			// state left unchanged
		} else if (((long) bit << 40 & metaState) != 0) {
			metaState &= ~lockedBit;
			metaState |= (long) bit;
			metaState |= (long) bit << 8;
		} else if (((long) bit << 24 & metaState) != 0) {
			// state left unchanged
		} else if (((long) bit << 8 & metaState) != 0) {
			metaState &= ~lockedBit;
		} else {
			metaState |= (long) bit;
			metaState |= (long) bit << 32;
			metaState &= ~((long) bit << 40);
		}
		return metaState;
	}

	public static long press(long metaState, final int code) {
		switch (code) {
		case KeyEvent.KEYCODE_SHIFT_LEFT:
		case KeyEvent.KEYCODE_SHIFT_RIGHT:
			metaState = pressBit(metaState, META_SHIFT, META_SHIFT_LOCKED);
			break;
		case KeyEvent.KEYCODE_ALT_LEFT:
		case KeyEvent.KEYCODE_ALT_RIGHT:
		case 78:
			metaState = pressBit(metaState, META_ALT, META_ALT_LOCKED);
			break;
		case 63:
			metaState = pressBit(metaState, META_FUNCTION, META_FUNCTION_LOCKED);
			break;
		}
		return metaState;
	}

	/**
	 * When the bit<<24 flag is set, the lock mask is cleared. When bit<<32 is set, it is traded
	 * for bit<<40, which releaseBit then turns into the locked reading. With neither flag set, as
	 * from 0, a press changes nothing.
	 */
	private static long pressBit(long metaState, final int bit, final long lockedBit) {
		if (((long) bit << 24 & metaState) != 0) {
			metaState &= ~lockedBit;
		} else if (((long) bit << 32 & metaState) != 0) {
			metaState |= (long) bit;
			metaState |= (long) bit << 40;
			metaState &= ~((long) bit << 32);
		}
		return metaState;
	}

	// 2: locked, 1: on, 0: off
	private static int bitState(final long metaState, final int bit) {
		// The bit<<8 flag is checked first, so a state with both it and the bit reads 2.
		return ((long) bit << 8 & metaState) != 0 ? 2 : ((long) bit & metaState) != 0 ? 1 : 0;
	}
}
