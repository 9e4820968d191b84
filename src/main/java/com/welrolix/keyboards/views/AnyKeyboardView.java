/*
 * Adds a vertical swipe gesture that opens a key's popup keyboard, sends action-key codes in place
 * of popups, and opens terminal and utility popups on request. onTouchEvent records the down point
 * and the first pointer tracker on each ACTION_DOWN. Later nearly vertical moves start a timer,
 * and past 35 ms the touch is cancelled and the popup of the key under the down point opens.
 * setKeyboard resets per-keyboard state, sets whether previews show and finds the space key.
 */
package com.welrolix.keyboards.views;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.quavatec.android.welrolix.AnyApplication;
import com.welrolix.AnySoftKeyboard;
import com.welrolix.host.ContextHost;
import com.welrolix.keyboards.ActionKey;
import com.welrolix.keyboards.Key;
import com.welrolix.keyboards.Keyboard;
import com.welrolix.keyboards.KeyMetrics;
import com.welrolix.keyboards.KeyboardContext;
import com.welrolix.keyboards.ModeKeyboard;

import java.util.List;

public class AnyKeyboardView extends AnyKeyboardBaseView {

	private boolean swipeActive2 = false;

	private Key spaceKey = null;
	private Point downPoint = null;
	private Boolean overSpaceCache = null;
	private Key utilityKey;
	private final int spacing;

	/**
	 * Holds the time the current swipe was first seen. A value of 0 or below means no swipe is
	 * being timed, and dismissMiniKeyboard resets it.
	 */
	private long swipeStartTime = -1;
	private boolean swipedUp, swipedDown, swipeHandled;

	int downX = 0;
	int downY = 0;
	int swipeKeyIndex = -1;
	PointerTracker swipeTracker = null;

	public AnyKeyboardView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
    	softKeyboard = (AnySoftKeyboard) context;
	}

	private final int offsetX = 0;
	private final int offsetY = -5;
	private AnySoftKeyboard softKeyboard;
    private Key lastKey;
	public AnyKeyboardView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		spacing = (int) getKeyMetrics().getHorizontalGap();
    	softKeyboard = (AnySoftKeyboard) context;
	}
	
	/**
	 * Passes the code to the touch listener with no key or coordinates. It always returns true, so
	 * callers can return its result as handled.
	 */
	private boolean sendKey(final int key) {
		touchListener.onKey(key, null, 0, null, false);
		return true;
	}

	protected final int getKeyboardWidth(KeyMetrics metric) {
		return metric.getKeyboardWidth();
	}

	/** The code the keyboard's first pointer sent last. */
	public final int getLastKeyCode() {
		return getPointerTracker(0).lastCode;
	}

	/** There is no control key. */
	public final boolean isControlPressed() {
		return false;
	}
	
	public final void openTerminalKeyPopup(final Context context, final ContextHost contextHost) {
		final Key t = findTerminalKey();
		// This overwrites the terminal key's popup resource before opening it as a forced mini
		// keyboard. A keyboard without a terminal key opens nothing, as in openTerminalKeyPopup().
		if (t != null) {
			t.popupResId = contextHost.getPopupResId();
			super.openMiniKeyboard(context, t, false, true);
		}
    }

	@Override
    public final void setKeyboard(
            final Keyboard newKeyboard) {
		lastKey = null;
		swipeActive2 = false;

		utilityKey = null;
		super.setKeyboard(newKeyboard);

		// Previews stay off for a ModeKeyboard that disables them and for the keyboards named by
		// the t9py and handwriting_fullscreen strings. Every other keyboard follows the user
		// setting.
		if (newKeyboard != null && newKeyboard instanceof ModeKeyboard
				&& ((ModeKeyboard) newKeyboard).isPreviewDisabled()) {
			setPreviewEnabled(false);
		} else if (newKeyboard.getName().equals(getContext().getString(com.quavatec.android.welrolix.R.string.t9py))) {
			setPreviewEnabled(false);
		} else if (newKeyboard.getName().equals(getContext().getString(com.quavatec.android.welrolix.R.string.handwriting_fullscreen))) {
			setPreviewEnabled(false);
		} else {
			setPreviewEnabled(AnyApplication.getSettings().isKeyPreviewEnabled());
		}

		dismissMiniKeyboard();

		this.spaceKey = null;
		// The first key whose first code is a space becomes the space key. Without one it stays
		// null, and isDownOverSpaceKey answers false.
		List<Key> keys = newKeyboard.getKeys();
		for (final Key key : keys) {
			if (key.codes[0] == ' ') {
				this.spaceKey = key;
				break;
			}
		}
	}

	@Override
	protected final boolean openMiniKeyboard(final Context context, final Key key, final boolean swipeMiniKeyboard, final boolean longPress) {
		// An ActionKey with a nonzero actionCode sends that code, and one whose first code is -10
		// sends -102; both report the popup as opened. Other keys open a popup only while mini
		// keyboards are enabled.
		if (key!=null&&key instanceof ActionKey) {
        	final ActionKey actionKey = (ActionKey) key;
			if (actionKey.actionCode != 0) {
				this.sendKey(actionKey.actionCode);
				return true;
		} else if (actionKey.codes[0] == -10) {
				this.sendKey(-102);
				return true;
			}
		}
		if (AnyApplication.miniKeyboardEnabled) {
			return super.openMiniKeyboard(context, key, swipeMiniKeyboard, longPress);
		}
		return false;
	}

	@Override
	protected final boolean isDownOverSpaceKey() {
		if(overSpaceCache != null)
			return  overSpaceCache;
		// The down point is tested a third of the key height higher, so for a 60-pixel space key a
		// touch at y 100 is checked at y 80. The result is cached until the next ACTION_DOWN.
		overSpaceCache = this.spaceKey != null && this.downPoint != null
				&& this.spaceKey.isInside(this.downPoint.x, this.downPoint.y - this.spaceKey.height/3.0f);
		return overSpaceCache;
	}

	@Override
	protected final boolean dismissMiniKeyboard() {        
		swipeStartTime = -1;

		this.swipeActive2 = false;
	        
	        return super.dismissMiniKeyboard();
	}
	
	public final void openTerminalKeyPopup() {
		final Key t = findTerminalKey();
		if (t != null) {
			super.openMiniKeyboard(getContext(), t, false, true);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
			this.overSpaceCache = null;
			this.downPoint = new Point(((int) event.getX()), ((int) event.getY()));
			this.swipedUp = false;
			downX = (int) event.getX();
			downY = (int) event.getY();
			this.swipeTracker =  getPointerTracker(0);
			swipeStartTime = -1;
		}
        boolean systemInput = softKeyboard.isSystemInput();

    	// Horizontal drift must stay under 30 pixels and vertical travel must pass 5. A down at
    	// (100, 200) followed by a move to (110, 190) gives dx 10 and 195 < 200, which makes an
    	// upward swipe.
    	boolean nearlyVertical = (-30 < event.getX()-downX && event.getX()-downX < 30);
		if(AnyApplication.swipeEnabled && nearlyVertical && !systemInput
				&& ((event.getY()+5.0f < downY || -5.0f+event.getY() > downY))
				&& !isMiniKeyboardShowing() && !((event.getAction() == MotionEvent.ACTION_UP))) {
            if (swipeStartTime <= 0) {
                swipeStartTime = System.currentTimeMillis();
            }
            if ((System.currentTimeMillis()-swipeStartTime>35 && !swipeHandled)) {
	            // Cancel the touch in progress before opening the mini keyboard
	            final MotionEvent me = MotionEvent.obtain(event.getDownTime(), event.getEventTime(),
						MotionEvent.ACTION_CANCEL, event.getX(), event.getY(), 0);
				// The cancel makes the base view drop the key press that began at the down point.
				super.onTouchEvent(me);
				me.recycle();

				this.dismissAllPreviews();

				PointerTracker pt = this.swipeTracker;
				this.swipeKeyIndex = pt.getKeyIndex(this.downX, this.downY);
				
				Key key = pt.getKey(this.swipeKeyIndex);
				// The key is taken at the down point, not the current position. Only a
				// non-modifier key with popup characters opens a popup, and the same popup opens
				// whichever way the swipe goes; any other key gets the event passed on.
				if (key!=null && !key.modifier && key.popupCharacters != null) {
					if (event.getY()+5.0f < downY) {
						this.swipedUp = true;
						super.openMiniKeyboard(getContext(), key, false, true);
					} else {
						this.swipedDown = true;
						super.openMiniKeyboard(getContext(), key, false, true);
					}
				} else {
					super.onTouchEvent(event);
				}
				if (miniKeyboardView != null) {
					miniKeyboardView.setActivated(true);
					return true;
				}
				return false;
			} 
		}
		// Events that do not qualify as a swipe, including every ACTION_UP, go to the base view.
		return super.onTouchEvent(event);
	}

	public final void openUtilityKeyboard() {
		this.dismissAllPreviews();
		if (this.utilityKey == null) {
			// Built once as a zero-size ActionKey with code -120, centred horizontally and one key
			// height above the bottom, so its popup opens there. setKeyboard clears it so it is
			// rebuilt for the new keyboard.
			this.utilityKey = new ActionKey(new KeyboardContext(this.keyboard), getKeyMetrics());
			this.utilityKey.codes = new int[] { -120 };
			this.utilityKey.edgeFlags = 8;
			this.utilityKey.height = 0.0f;
			this.utilityKey.width = 0;
			this.utilityKey.popupResId = com.quavatec.android.welrolix.R.xml.ext_kbd_utility_utility;
			this.utilityKey.x = this.getWidth() / 2;
			this.utilityKey.y = (int) (this.getHeight() - this.getKeyMetrics().getKeyHeight());
		}
		if (super.openMiniKeyboard(this.getContext(), this.utilityKey, true, false))
			this.miniKeyboardView.setActivated(true);
	}

	public final boolean isMiniKeyboardViewShown() {
		if (miniKeyboardView == null) {
			return false;
		}
		return miniKeyboardView.isShown();
	}

}
