/*
 * Drives the handwriting mode as a person would. Strokes go as touch events to the pad's writing
 * view, and the pad's buttons and the strip are tapped by position. The looper clock is moved with
 * ImeDriver.pause so that recognition, which happens only some time after the last stroke, can
 * run. The settings screens for pen colour, pen size, wait and full-screen mode are run in the
 * same process, and their choices reach the pad of a driver started afterwards or already running.
 * Every test begins with start, which leaves the handwriting pad showing.
 */
package com.welrolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.SystemClock;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drarevan.ime.HandwritingPopup;
import com.quavatec.android.welrolix.R;
import com.tordavel.MyView;
import com.welrolix.ui.settings.HandwritingSetting;
import com.welrolix.ui.settings.hwPenSize;
import com.welrolix.ui.settings.hwReactionTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/**
 * The handwriting pads as their user runs them: the handwriting language turned on, the language
 * key touched, strokes drawn on the pad by touch, its buttons and the strip touched.
 */
@RunWith(RobolectricTestRunner.class)
public class HandWritingInputHandlerTest {
	/**
	 * Only pinyin and zhuyin are turned off; other languages keep their stored state, and the -99
	 * touch with a 100 ms pause brings the handwriting pad up for the caller.
	 */
	private static ImeDriver start(int inputType) throws InterruptedException {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("keyboard_pinyin", false).putBoolean("keyboard_zhuyin", false)
				.putBoolean("keyboard_handwriting", true).commit();
		ImeDriver d = new ImeDriver(inputType, 0);
		d.awaitDictionary();
		d.touch(-99);
		d.pause(100);
		return d;
	}

	private static HandWritingInputHandler handler(ImeDriver d) {
		// Valid only while handwriting is the current mode; the cast fails otherwise.
		return (HandWritingInputHandler) d.ime.inputModeManager.getCurrentMode();
	}

	/** One stroke: down at (x, y), a move, up 40 px lower. */
	private static void stroke(View pad, int x, int y) {
		// All three events share the down time t and span 20 ms of event time, but the looper
		// clock is not moved, so recognition waits for a later pause.
		long t = SystemClock.uptimeMillis();
		send(pad, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		send(pad, MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + 5, y + 20, 0));
		send(pad, MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + 10, y + 40, 0));
	}

	/** A finger on (x, y) of the view for holdMs. */
	private static void tap(ImeDriver d, View view, int x, int y, long holdMs) {
		// The hold is looper time given by pause, so long-press work posted on the main looper
		// runs when holdMs is long enough, as with the 1000 ms holds below.
		long t = SystemClock.uptimeMillis();
		send(view, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		d.pause(holdMs);
		send(view, MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		d.pause(150);
	}

	private static void tap(ImeDriver d, HandwritingPopup pad, int button, long holdMs) {
		// Touches the middle of the button in its own coordinates, so the button must already have
		// a laid-out size.
		View b = pad.getContentView().findViewById(button);
		tap(d, b, b.getWidth() / 2, b.getHeight() / 2, holdMs);
	}

	private static void send(View view, MotionEvent event) {
		// Recycled once dispatched, so no view may keep the event.
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Touches the row at position of a settings screen's list. */
	private static void touchPreference(PreferenceActivity screen, int position) {
		// Laid out at 480 by 800 so the row at position exists as a child before the click.
		ListView list = screen.getListView();
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		list.performItemClick(list.getChildAt(position), position, position);
	}

	/** Drags the thumb of a settings screen's seek bar to its right end; gives the value it shows. */
	private static String dragToEnd(ActivityController<?> screen, int seekBar, int valueText) {
		// Measured at exactly 400 pixels wide, so x = 399 is the bar's right end; the drag starts
		// at the middle, x = 200.
		SeekBar bar = screen.get().findViewById(seekBar);
		bar.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), 0);
		bar.layout(0, 0, 400, bar.getMeasuredHeight());
		long t = SystemClock.uptimeMillis();
		send(bar, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 5, 0));
		send(bar, MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 399, 5, 0));
		send(bar, MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 399, 5, 0));
		// The value is read before the screen is paused, stopped and destroyed, and each screen is
		// torn down before the next one is built.
		String shown = ((TextView) screen.get().findViewById(valueText)).getText().toString();
		screen.pause().stop().destroy();
		return shown;
	}

	@Test
	public void dockedPadTurnsStrokesIntoACandidateThatIsPicked() throws Exception {
		ImeDriver d = start(InputType.TYPE_CLASS_TEXT);
		HandwritingPopup pad = handler(d).handWritingWindow;
		assertTrue(pad.isShowing());
		// the full-screen pad cannot show while the strip has no height: the keys stay
		d.ime.getCandidatesContainer().layout(0, 0, 0, 0);
		new FullScreenHandWritingShower(handler(d), d.ime.getKeyboardView()).run();
		assertTrue(d.ime.getKeyboardView().isShown());
		View ink = pad.getContentView().findViewById(R.id.hwView);
		stroke(ink, 40, 40);
		stroke(ink, 80, 40);
		// Two strokes, then 500 ms of looper time for recognition, which composes 2.
		d.pause(500);
		assertEquals("2", d.composing());
		assertEquals("[2]", d.candidates().toString());
		d.pick(0);
		assertEquals("2", d.text());
		assertEquals("", d.composing());
		// the pad's space and newline buttons commit the written character in their place, its comma
		// after it
		for (int button : new int[] { R.id.hwBtn8, R.id.hwBtn3, R.id.hwBtn6 }) {
			// Trace: 2, then 1 for the space button, 1 for the newline button in this single-line
			// editor, and 1 followed by ， for the comma button, giving 2111，.
			stroke(ink, 40, 40);
			d.pause(500);
			tap(d, pad, button, 50);
			assertEquals("", d.composing());
		}
		assertEquals("2111，", d.text());
		// With nothing written, the space button types a plain space.
		tap(d, pad, R.id.hwBtn8, 50);
		assertEquals("2111， ", d.text());
	}

	@Test
	public void dockedPadButtonsTypeDeleteCloseAndSwitch() throws Exception {
		// Multi-line, so a newline can enter the text.
		ImeDriver d = start(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		HandwritingPopup pad = handler(d).handWritingWindow;
		for (int button : new int[] { R.id.hwBtn8, R.id.hwBtn6, R.id.hwBtn7, R.id.hwBtn3, R.id.hwBtn6, R.id.hwBtn4 }) {
			tap(d, pad, button, 50);
		}
		// Six taps leave four characters: a space, ，, 。 and a newline.
		assertEquals(" ，。\n", d.text());
		// delete held for 0.8 s (its repeat runs on a thread in real time)
		View del = pad.getContentView().findViewById(R.id.hwBtn5);
		// The up event's time is 800 ms after the down's to match the sleep; the final sleep and
		// pause let the repeat thread and any posted deletions finish before the text is read.
		long t = SystemClock.uptimeMillis();
		send(del, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		Thread.sleep(800);
		send(del, MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 5, 5, 0));
		Thread.sleep(150);
		d.pause(150);
		assertEquals("", d.text());
		// a press that the system cancels deletes once and stops, as a release does
		tap(d, pad, R.id.hwBtn8, 50);
		tap(d, pad, R.id.hwBtn8, 50);
		// Two spaces typed, then a cancelled press: one deletion leaves one space, and the 600 ms
		// sleep shows that no repeat follows.
		t = SystemClock.uptimeMillis();
		send(del, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		send(del, MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_CANCEL, 5, 5, 0));
		Thread.sleep(600);
		d.pause(150);
		assertEquals(" ", d.text());

		// hwBtn3 held 1000 ms opens a chooser of two items, and hwBtn1 held as long opens the
		// language picker with English and 手寫; each is read as the latest dialog.
		tap(d, pad, R.id.hwBtn3, 1000);
		ShadowAlertDialog chooser = Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(2, chooser.getItems().length);
		tap(d, pad, R.id.hwBtn1, 1000);
		ShadowAlertDialog picker = Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("[English, 手寫]", Arrays.toString(picker.getItems()));

		// hwBtn9 switches to the symbols keyboard and hides the pad, the key with code -2 brings
		// the pad back, and a short tap on hwBtn1 moves to the English keyboard with the keys
		// shown.
		tap(d, pad, R.id.hwBtn9, 50);
		assertEquals(R.string.symbols_keyboard, AnySoftKeyboard.getCurrentKeyboard().getNameResId());
		assertFalse(pad.isShowing());
		d.touch(-2);
		assertTrue(pad.isShowing());
		tap(d, pad, R.id.hwBtn1, 50);
		assertEquals(R.string.eng_keyboard, AnySoftKeyboard.getCurrentKeyboard().getNameResId());
		assertFalse(pad.isShowing());
		assertTrue(d.ime.getKeyboardView().isShown());
	}

	@Test
	public void fullScreenPadWritesPicksAndPassesItsBottomRowToTheKeys() throws Exception {
		// Row 1 of the handwriting settings switches to the full-screen pad, which hides the
		// keyboard view; it is set before start so the new driver uses it.
		touchPreference(Robolectric.buildActivity(HandwritingSetting.class).setup().get(), 1);
		ImeDriver d = start(InputType.TYPE_CLASS_TEXT);
		HandwritingPopup pad = handler(d).fullScreenWindow;
		assertTrue(pad.isShowing());
		assertFalse(d.ime.getKeyboardView().isShown());
		View ink = pad.getContentView().findViewById(R.id.fullView);
		for (int i = 0; i < 3; i++) {
			stroke(ink, 40 + 40 * i, 40);
		}
		d.pause(500);
		// Three strokes compose 3.
		assertEquals("3", d.composing());
		d.pick(0); // through the pad, which lies over the strip
		assertEquals("3", d.text());
		assertEquals("", d.composing());
		d.touch(32); // through the pad, whose bottom edge lies over the key row
		assertEquals("3 ", d.text());
		// with no input connection, a character written and a touch on the key row
		ReflectionHelpers.setField(d.ime, "mStartedInputConnection", null);
		// Recognition still fills the strip with 1 without a connection, and touching the key row
		// then must not throw.
		stroke(ink, 40, 40);
		d.pause(500);
		assertEquals("[1]", d.candidates().toString());
		d.touch(32);
		// bind gives the service a connection again, and -99 then leaves handwriting for English
		// with the keys shown.
		d.bind();
		d.touch(-99);
		assertEquals(R.string.eng_keyboard, AnySoftKeyboard.getCurrentKeyboard().getNameResId());
		assertFalse(pad.isShowing());
		assertTrue(d.ime.getKeyboardView().isShown());
	}

	@Test
	public void settingsScreensSetThePenAndTheWaitOfThePad() throws Exception {
		ImeDriver d = start(InputType.TYPE_CLASS_TEXT);
		// Row 0 opens a colour list, and item 2 is red, which the pad's paint carries afterwards.
		touchPreference(Robolectric.buildActivity(HandwritingSetting.class).setup().get(), 0);
		d.pause(100);
		Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2); // Red
		d.pause(100);
		// Dragged to their right ends, the pen size shows 15 and the wait 10; the pad's paint then
		// takes a stroke width of 15.
		assertEquals("Current value: 15",
				dragToEnd(Robolectric.buildActivity(hwPenSize.class).setup(), R.id.seekbar, R.id.seekbarvalue));
		assertEquals("Current value: 10", dragToEnd(Robolectric.buildActivity(hwReactionTime.class).setup(),
				R.id.reactionseekbar, R.id.reactiontext));

		MyView ink = (MyView) handler(d).handWritingWindow.getContentView().findViewById(R.id.hwView);
		assertEquals(Color.parseColor("#c62828"), ink.paint.getColor());
		assertEquals(15f, ink.paint.getStrokeWidth(), 0f);
		// With the wait at its end, nothing is composed 900 ms after the stroke but 1 is 200 ms
		// later, where the other tests needed only 500 ms.
		stroke(ink, 40, 40);
		d.pause(900);
		assertEquals("", d.composing());
		d.pause(200);
		assertEquals("1", d.composing());
	}
}
