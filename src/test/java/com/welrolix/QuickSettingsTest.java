/*
 * Drives the quick settings panel opened from the candidate strip, the window drag of a keyboard
 * that is not full width, and the keyboard, theme and slide-up settings screens. Each change is
 * checked in the preferences and in the measured or drawn input view. openPanel and child open the
 * panel and scroll a row into view before it is touched. drag feeds touch events spaced in real
 * time, because the keyboard view measures swipes by the wall clock. choose clicks a settings row
 * and then an item in the list dialog that row opens.
 */
package com.welrolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;

import com.quavatec.android.welrolix.AnyApplication;
import com.quavatec.android.welrolix.R;
import com.welrolix.keyboards.Key;
import com.welrolix.ui.settings.KeyboardSetting;
import com.welrolix.ui.settings.MainSettings;
import com.welrolix.ui.settings.SubCharSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The quick settings panel (strip button), window dragging, and the keyboard and slide-up settings. */
@RunWith(RobolectricTestRunner.class)
public class QuickSettingsTest {
	/**
	 * Default preferences of the application. The tests read them back after each change and write
	 * trace_input and width_type directly.
	 */
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	/** Touches the strip's quick settings button; the panel shows in place of the keyboard. */
	private static View openPanel(ImeDriver d) {
		d.ime.getCandidatesContainer().findViewById(R.id.candidateSettings).performClick();
		// The pause lets the panel replace the keyboard before visibility is checked.
		d.pause(50);
		View panel = d.ime.getWindow().getWindow().getDecorView().findViewById(R.id.tabhost);
		assertTrue(panel.isShown());
		assertFalse(d.ime.getInputView().isShown());
		return panel;
	}

	/** The row (or cell) at index of the list, scrolled into view. */
	private static View child(ImeDriver d, View panel, int id, int index) {
		AbsListView list = panel.findViewById(id);
		// setSelection scrolls the row into view. getChildAt counts from the first visible row, so
		// index 4 with row 2 first visible is child 2.
		list.setSelection(index);
		d.pause(50);
		return list.getChildAt(index - list.getFirstVisiblePosition());
	}

	/**
	 * A finger put down at (x, y), moved by (dx, dy) in steps of 10 ms, lifted there when up. The
	 * keyboard view times a swipe with the wall clock.
	 */
	private static void drag(ImeDriver d, View v, int x, int y, int dx, int dy, boolean up) throws InterruptedException {
		// Every event shares down time t. Each move is taken after a real 10 ms sleep, so ten
		// moves span about 100 ms, stepping dx*i/10: a dy of -200 gives -20, -40 … -200.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			Thread.sleep(10);
			d.pause(10);
			v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
		}
		// Without the up event the finger stays down, which keeps a slide-up popup open to be
		// checked.
		if (up) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		}
	}

	private static boolean popupShown(ImeDriver d) {
		// miniKeyboardPopup is a private field of the input view, so it is read by reflection.
		return ((PopupWindow) ReflectionHelpers.getField(d.ime.getInputView(), "miniKeyboardPopup")).isShowing();
	}

	@Test
	public void panelTogglesResizesOpensSettingsThemesLinksAndGoesBack() throws Exception {
		ImeDriver d = new ImeDriver(InputType.TYPE_CLASS_TEXT, 0);
		View panel = openPanel(d);
		// Row 1 is the trace switch, and row 2 turns on AnyApplication.isEnEnabled. After going
		// back, zorbly can be typed and picked as English.
		child(d, panel, R.id.qs_function_listview, 1).performClick();
		child(d, panel, R.id.qs_function_listview, 2).performClick();
		assertTrue(AnyApplication.isEnEnabled);
		panel.findViewById(R.id.tab_indicator_back).performClick();
		d.idle();
		d.type("zorbly");
		d.pick(0);
		assertEquals("zorbly", d.text());

		panel = openPanel(d);
		// Row 0 is toggled. Afterwards " wor" reaches the editor directly, with nothing composing.
		child(d, panel, R.id.qs_function_listview, 0).performClick();
		panel.findViewById(R.id.tab_indicator_back).performClick();
		d.idle();
		d.type(" wor");
		assertEquals("zorbly wor", d.text());
		assertEquals("", d.composing());

		int height = d.ime.getInputView().getHeight();
		// Row 3 opens a popup with a line. Dragging it 200 px up saves keyboard_size 4 and makes
		// the input view taller.
		child(d, openPanel(d), R.id.qs_function_listview, 3).performClick();
		d.idle();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View line = popup.getContentView().findViewById(R.id.lineview);
		drag(d, line, 100, 400, 0, -200, true);
		d.idle();
		assertEquals("4", prefs.getString("keyboard_size", ""));
		assertTrue(d.ime.getInputView().getHeight() > height);

		// Pixel (5, 5) of the drawn input view samples the theme before and after the change.
		int look = ImeDriver.draw(d.ime.getInputView()).getPixel(5, 5);
		panel = openPanel(d);
		((TabHost) panel).setCurrentTab(1);
		Gallery gallery = panel.findViewById(R.id.qs_theme_gallery);
		gallery.setSelection(1);
		d.idle();
		// Choosing the second theme opens a dialog. After its negative button is clicked, the
		// stored theme is black and the drawn pixel changes.
		gallery.performItemClick(gallery.getSelectedView(), 1, 0);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		d.idle();
		assertEquals("black", prefs.getString("settings_key_keyboard_theme_key", ""));
		assertNotEquals(look, ImeDriver.draw(d.ime.getInputView()).getPixel(5, 5));

		panel = openPanel(d);
		((TabHost) panel).setCurrentTab(2);
		d.idle();
		// Grid cell 0 starts a store link. Cell 1 starts an intent whose EXTRA_INTENT is an
		// ACTION_SEND intent.
		child(d, panel, R.id.qs_extension_gridview, 0).performClick();
		Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/details"));
		child(d, panel, R.id.qs_extension_gridview, 1).performClick();
		Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

		d.idle();
		panel = openPanel(d);
		View trace = child(d, panel, R.id.qs_function_listview, 1);
		// Writing trace_input false while the panel shows unchecks the trace row's box, so the row
		// follows the preference.
		prefs.edit().putBoolean("trace_input", false).commit();
		assertFalse(((CheckBox) trace.findViewById(R.id.checkbox)).isChecked());
		// Row 4 starts MainSettings.
		child(d, panel, R.id.qs_function_listview, 4).performClick();
		assertEquals(MainSettings.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void dragsTheWindowWhenNotFullWidth() throws Exception {
		// With width_type not_full, a drag of (40, -40) on the keyboard leaves the window at x 40
		// and y 40. Typing still works after the move.
		prefs.edit().putString("width_type", "not_full").commit();
		ImeDriver d = new ImeDriver(InputType.TYPE_CLASS_TEXT, 0);
		drag(d, d.ime.getInputView(), 100, 150, 40, -40, true);
		WindowManager.LayoutParams window = d.ime.getWindow().getWindow().getAttributes();
		assertEquals(40, window.x);
		assertEquals(40, window.y);
		d.type("hi");
		assertEquals("hi", d.text());
	}

	/** Touches row of a settings screen and, in the list dialog it opens, item. */
	private static void choose(ImeDriver d, ListView list, int row, int item) {
		// The pauses let the dialog open and then let the chosen item be applied.
		list.performItemClick(list.getChildAt(row), row, row);
		d.pause(50);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		d.pause(50);
	}

	@Test
	public void keyboardSizeThemeAndSlideUpSettingsAreSavedAndFollowed() throws Exception {
		ImeDriver d = new ImeDriver(InputType.TYPE_CLASS_TEXT, 0);
		int height = d.ime.getInputView().getHeight();
		int look = ImeDriver.draw(d.ime.getInputView()).getPixel(5, 5);
		ListView list = Robolectric.buildActivity(KeyboardSetting.class).setup().get().getListView();
		// Row 0 item 2 stores keyboard_size 4, and row 1 item 1 stores the black theme. After
		// binding again, the height and pixel are compared with the values taken before.
		choose(d, list, 0, 2);
		choose(d, list, 1, 1);
		assertEquals("4", prefs.getString("keyboard_size", ""));
		assertEquals("black", prefs.getString("settings_key_keyboard_theme_key", ""));
		d.bind();
		d.pause(50);
		assertTrue(d.ime.getInputView().getHeight() > height);
		assertNotEquals(look, ImeDriver.draw(d.ime.getInputView()).getPixel(5, 5));

		Key e = d.key('e');
		// The finger presses e and slides 15 px up without lifting. The popup opens while slide_up
		// is on. After SubCharSetting row 0 turns slide_up off, the same slide, now lifted, leaves
		// no popup.
		drag(d, d.ime.getInputView(), e.x + e.width / 2, e.y + 20, 0, -15, false);
		assertTrue(popupShown(d));
		list = Robolectric.buildActivity(SubCharSetting.class).setup().get().getListView();
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertFalse(prefs.getBoolean("slide_up", true));
		drag(d, d.ime.getInputView(), e.x + e.width / 2, e.y + 20, 0, -15, true);
		assertFalse(popupShown(d));
	}
}
