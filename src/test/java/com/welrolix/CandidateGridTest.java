/*
 * Robolectric tests for the candidate UI around the strip, using ImeDriver and real touch events.
 * The more button opens candidateListPopup, a grid of sixteen cells with buttons cbtn1 to cbtn4.
 * Composing text appears in candidatePopup just above the strip. The five empty-strip slots lead
 * to emoji, the utility popup, simplified Chinese, voice search and a two-item dialog. The emoji
 * keyboard's tabs switch between its pages. The tap helpers send a down and then an up at one
 * point, so views see a complete touch.
 */
package com.welrolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.text.InputType;
import android.text.Selection;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarevan.ime.CandidateWindow;
import com.quavatec.android.welrolix.R;
import com.welrolix.keyboards.Key;
import com.welrolix.keyboards.views.AnyKeyboardBaseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The candidate grid and the composing popup, the shortcut icons of the empty strip and the
 * emoji, emotion and complex keyboards, driven as the user does.
 */
@RunWith(RobolectricTestRunner.class)
public class CandidateGridTest {
	private static final int TEXT = InputType.TYPE_CLASS_TEXT;

	private static int keyboardName() {
		return AnySoftKeyboard.getCurrentKeyboard().getNameResId();
	}

	/** A finger down and up at (x, y) of the view. */
	private static void tap(ImeDriver d, View view, int x, int y) {
		long down = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
		// The 50 ms from down to up keeps this a tap, where the other test holds a key 1000 ms for
		// a long press.
		d.pause(50);
		e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
		d.pause(150);
	}

	private static void tap(ImeDriver d, View view) {
		// Taps the view's center, in its own coordinates.
		tap(d, view, view.getWidth() / 2, view.getHeight() / 2);
	}

	private static void tap(ImeDriver d, CandidateWindow grid, int id) {
		tap(d, grid.getContentView().findViewById(id));
	}

	private static String cell(CandidateWindow grid, int id) {
		return ((TextView) grid.getContentView().findViewById(id)).getText().toString();
	}

	@Test
	public void moreOpensTheGridWhichPagesCommitsAndCloses() throws Exception {
		ImeDriver d = new ImeDriver(TEXT, 0);
		// -99 moves from English to the next language, where "shi" yields more than sixteen
		// candidates, enough for a second grid page.
		d.touch(-99);
		d.type("shi");
		List words = new ArrayList(d.candidates());
		assertTrue(words.toString(), words.size() > 16);
		CandidateWindow grid = d.ime.candidateListPopup;
		View more = d.ime.getCandidatesContainer().findViewById(R.id.candidateMore);
		tap(d, more);
		assertTrue(grid.isShowing());
		// Cells ctxt1 to ctxt16 show candidates 0 to 15 on the first page.
		assertEquals(words.get(0), cell(grid, R.id.ctxt1));
		assertEquals(words.get(15), cell(grid, R.id.ctxt16));
		// cbtn3 pages forward, so ctxt1 shows candidate 16; cbtn2 pages back to candidate 0.
		tap(d, grid, R.id.cbtn3);
		assertEquals(words.get(16), cell(grid, R.id.ctxt1));
		tap(d, grid, R.id.cbtn2);
		assertEquals(words.get(0), cell(grid, R.id.ctxt1));
		// "more" takes back the last letter and shows the candidates of what is left
		tap(d, grid, R.id.cbtn4);
		assertTrue(grid.isShowing());
		assertEquals(d.candidates().get(1), cell(grid, R.id.ctxt2));
		assertFalse(words.equals(d.candidates()));
		// cbtn1 closes the grid.
		tap(d, grid, R.id.cbtn1);
		assertFalse(grid.isShowing());

		tap(d, more);
		String word = cell(grid, R.id.ctxt2);
		// Tapping a cell commits its word; the loop below waits up to one second for the grid to
		// close.
		tap(d, grid, R.id.ctxt2);
		// the grid closes from its timer's thread, 10 ms after the pick
		for (int i = 0; i < 100 && grid.isShowing(); i++) {
			Thread.sleep(10);
			d.idle();
		}
		assertEquals(word, d.text());
		assertFalse(grid.isShowing());
	}

	@Test
	public void composingTextShowsAboveTheStripWhileComposing() {
		ImeDriver d = new ImeDriver(TEXT, 0);
		d.touch(-99);
		d.type("shi");
		PopupWindow popup = d.ime.candidatePopup;
		assertTrue(popup.isShowing());
		// preeditText is a field of the popup's content view, read through reflection.
		assertEquals("shi", ReflectionHelpers.getField(popup.getContentView(), "preeditText"));
		int[] strip = new int[2];
		d.ime.getCandidateView().getLocationInWindow(strip);
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams();
		// The popup's y is the strip's top in the window minus the popup height, so its bottom
		// edge meets the strip.
		assertEquals(strip[1] - popup.getHeight(), lp.y);
		d.pick(0);
		// Picking slot 0 commits that candidate, and the composing popup closes with it.
		assertEquals("是", d.text());
		assertFalse(popup.isShowing());
	}

	@Test
	public void shortcutIconsOfTheEmptyStripDoTheirWork() {
		ImeDriver d = new ImeDriver(TEXT, 0);
		// On the empty strip, slot 0 opens the emoji keyboard; -200 leaves it again.
		d.pick(0);
		assertEquals(R.string.emoji_keyboard, keyboardName());
		d.touch(-200);
		d.type("ab");
		// Slot 0 commits "ab " and empties the strip, so slot 1 is the utility shortcut that opens
		// the mini keyboard.
		d.pick(0);
		d.pick(1);
		AnyKeyboardBaseView utility = ReflectionHelpers.getField(d.ime.getInputView(), "miniKeyboardView");
		assertTrue(utility.isShown());
		for (Key key : utility.keyboard.getKeys()) {
			if (key.codes[0] == -22) {
				// Key positions are relative to the keyboard, so the view's padding is added to
				// reach each key's center.
				tap(d, utility, utility.getPaddingLeft() + key.x + key.width / 2,
						(int) (utility.getPaddingTop() + key.y + key.height / 2));
			}
		}
		// The -22 key leaves the text as it is and moves the cursor to 2, one place before the
		// end.
		assertEquals("ab ", d.text());
		assertEquals(2, Selection.getSelectionStart(d.edit.getText()));
		// Slot 2 switches to simplified Chinese, slot 3 reports that voice search is missing, and
		// slot 4 opens a dialog with two items.
		d.pick(2);
		assertEquals(R.string.simp_chinese, keyboardName());
		d.pick(3);
		assertEquals(d.ime.getString(R.string.voice_search_missing),
				Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		d.pick(4);
		assertEquals(2, Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
	}

	@Test
	public void emojiEmotionAndComplexKeyboardsShowAndTypeTheirKeys() {
		ImeDriver d = new ImeDriver(TEXT, 0);
		StringBuilder typed = new StringBuilder();
		d.pick(0);
		// the tabs: emoji pages 1-8 (-201..-208), emotion (-209) and complex (-210), each left by its tab
		for (int tab = -201; tab >= -210; tab--) {
			d.touch(tab);
			assertEquals(tab == -209 ? R.string.emotion : tab == -210 ? R.string.complex : R.string.emoji_keyboard,
					keyboardName());
			// Each page's first key is touched by its code, and its text must be appended to the
			// field, accumulating in typed.
			Key key = (Key) d.ime.getKeys().get(0);
			d.touch(key.codes[0]);
			typed.append(key.text);
			assertEquals(typed.toString(), d.text());
			// The emotion and complex pages are left by touching their own tab again, which
			// returns to English; pick(0) then reopens emoji for the next tab.
			if (tab <= -209) {
				d.touch(tab);
				assertEquals(R.string.eng_keyboard, keyboardName());
				d.pick(0);
			}
		}
		// -200 leaves the emoji keyboard for English.
		d.touch(-200);
		assertEquals(R.string.eng_keyboard, keyboardName());
	}
}
