/*
 * Drives the input method with hardware key events under Robolectric and checks what the keymaps
 * of the enabled keyboards type and what the dictionary choice dialog offers. Each test builds an
 * ImeDriver bound to a plain text editor. press sends one down and one up event per key code and
 * then idles, so each key's effect has settled before the next key is sent. The first test needs
 * its language preferences committed before the driver is built, because the keyboard the service
 * starts on depends on them.
 */
package com.welrolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.quavatec.android.welrolix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

/** Hardware keys through the keyboards' keymaps, and the dictionary choice dialog. */
@RunWith(RobolectricTestRunner.class)
public class KeymapTest {
	/**
	 * The events go straight to the service's key handlers, not through a view. Idling after each
	 * pair runs posted work before the next key arrives.
	 */
	private static void press(ImeDriver d, int... keyCodes) {
		for (int keyCode : keyCodes) {
			d.ime.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
			d.ime.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
			d.idle();
		}
	}

	@Test
	public void portugueseDeadKeysAccentAndCangjieLettersCompose() throws Exception {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// Only Portuguese and Cangjie stay on, so the service starts on Portuguese and one
		// language-key touch reaches Cangjie. commit writes synchronously, before the driver
		// exists.
		prefs.edit().putBoolean("keyboard_english", false).putBoolean("keyboard_pinyin", false)
				.putBoolean("keyboard_zhuyin", false).putBoolean("keyboard_portuguese", true)
				.putBoolean("keyboard_cangjie", true).commit();
		ImeDriver d = new ImeDriver(InputType.TYPE_CLASS_TEXT, 0);
		d.awaitDictionary();
		assertEquals(R.string.portuguese, AnySoftKeyboard.getCurrentKeyboard().getNameResId());
		// On the Portuguese keymap the bracket key is a dead key, so bracket then E yields é; the
		// semicolon key yields ç.
		press(d, KeyEvent.KEYCODE_LEFT_BRACKET, KeyEvent.KEYCODE_E, KeyEvent.KEYCODE_SEMICOLON, KeyEvent.KEYCODE_A);
		assertEquals("éça", d.text());

		// -99 is the code that Start maps to the language key.
		d.touch(-99);
		assertEquals(R.string.cangjie, AnySoftKeyboard.getCurrentKeyboard().getNameResId());
		press(d, KeyEvent.KEYCODE_A);
		assertEquals("[日]", d.candidates().toString());
	}

	@Test
	public void theDictionaryDialogListsTheDictionariesAndATapSelectsOne() {
		ImeDriver d = new ImeDriver(InputType.TYPE_CLASS_TEXT, 0);
		// SYM opens the dictionary choice dialog, which has one row per dictionary, en then zh,
		// each with an icon.
		press(d, KeyEvent.KEYCODE_SYM);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter items = dialog.getListView().getAdapter();
		assertEquals(2, items.getCount());
		assertEquals("en", ((Map) items.getItem(0)).get("text"));
		assertEquals("zh", ((Map) items.getItem(1)).get("text"));
		assertNotNull(((ImageView) items.getView(1, null, dialog.getListView()).findViewById(android.R.id.icon)).getDrawable());
		Shadows.shadowOf(dialog).clickOnItem(0);
		assertFalse(dialog.isShowing());
		// Tapping row 0 stores en as the English keyboard's override dictionary, and the dialog
		// closes. The later candidates for peop must then include people.
		assertEquals("en", d.ime.getPreferences().getString("keyboard_english_override_dictionary", null));
		d.type("peop");
		assertTrue(d.candidates().toString(), d.candidates().contains("people"));
	}
}
