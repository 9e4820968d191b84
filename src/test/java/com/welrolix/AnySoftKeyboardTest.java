/*
 * Robolectric tests that drive the input method through ImeDriver. Constructing a driver with an
 * input type and an IME action binds the service to an EditText. touch takes a key code, type
 * enters characters, and pick taps a strip slot. candidates, text and composing read back what the
 * user would see. The tests cover startup, typing and editor actions, learned completions, word
 * list order, next-word prediction, keyboard switching and its dialogs, popup keys, and the rating
 * and voice prompts. Preferences are written before a driver is created, because the service reads
 * them as it starts.
 */
package com.welrolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupWindow;

import com.quavatec.android.welrolix.MainSettings;
import com.quavatec.android.welrolix.R;
import com.welrolix.host.ContextHost;
import com.welrolix.keyboards.KeyboardConstants;
import com.welrolix.keyboards.views.AnyKeyboardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/**
 * The input method as its user runs it: the service bound to an EditText, keys touched at their
 * places on the keyboard view, candidates at theirs on the strip.
 */
@RunWith(RobolectricTestRunner.class)
public class AnySoftKeyboardTest {
	private static final int TEXT = InputType.TYPE_CLASS_TEXT;

	private static int keyboardName() {
		return AnySoftKeyboard.getCurrentKeyboard().getNameResId();
	}

	@Test
	public void startsWithKeyboardStripAndDatabase() throws Exception {
		// An action of 0 is EditorInfo.IME_ACTION_UNSPECIFIED, unlike the search action in the
		// next test.
		ImeDriver d = new ImeDriver(TEXT, 0);
		d.awaitDictionary();
		assertTrue(d.ime.isDictionaryLoaded());
		assertTrue(d.ime.getInputView().isShown());
		assertTrue(d.ime.getCandidatesContainer().isShown());
		assertEquals(R.string.eng_keyboard, keyboardName());
		assertFalse(d.ime.hasSuggestions());
		// The strip keeps five entries even with no suggestions; CandidateGridTest picks them as
		// shortcut icons.
		assertEquals(5, d.candidates().size());
	}

	@Test
	public void typesWithShiftCapsLockDeleteSpaceAndTheEditorsAction() {
		ImeDriver d = new ImeDriver(TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES, EditorInfo.IME_ACTION_SEARCH);
		int[] action = { 0 };
		d.edit.setOnEditorActionListener((v, id, e) -> { action[0] = id; return true; });
		d.type("hi ");
		// With CAP_SENTENCES, "hi " came out as "Hi ". Two -1 presses make "okx" type "OKX", and
		// one more returns to lower case for "y".
		d.touch(-1);
		d.touch(-1);
		d.type("okx");
		d.touch(-1);
		d.type("y");
		assertEquals("Hi OKXy", d.text());
		// -5 removes the last character, turning "Hi OKXy" into "Hi OKX".
		d.touch(-5);
		d.type(" ");
		assertEquals("Hi OKX ", d.text());
		// Held for 1000 ms, -5 repeats, so at least three of the seven characters are gone.
		d.touch(-5, 1000);
		assertTrue(d.text(), d.text().length() <= 4);
		// Code 10 is the newline character; in a field with IME_ACTION_SEARCH it runs the search
		// action, captured in action[0].
		d.touch(10);
		assertEquals(EditorInfo.IME_ACTION_SEARCH, action[0]);
	}

	@Test
	public void completionsArePickedLearnedAndReverted() {
		ImeDriver d = new ImeDriver(TEXT, 0);
		d.type("zorbly");
		assertEquals("zorbly", d.candidates().get(0).toString());
		// Slot 0 holds the typed word itself, and picking it commits it followed by a space.
		d.pick(0);
		assertEquals("zorbly ", d.text());
		d.type("zor");
		// The commit taught the word, so typing "zor" offers it in a slot after the typed text.
		int learned = d.candidates().indexOf("zorbly");
		assertTrue(d.candidates().toString(), learned > 0);
		d.pick(learned);
		assertEquals("zorbly zorbly ", d.text());
		// A delete right after a pick reverts it: "zorbly " goes back to the composing "zor".
		d.touch(-5);
		assertEquals("zorbly zor", d.text());
		assertEquals("zor", d.composing());
		d.pick(0);
		d.type("fish");
		// While still composing, a delete only removes one letter ("fish" to "fis"); the revert
		// happens only right after a pick.
		d.touch(-5);
		assertEquals("zorbly zor fis", d.text());
		d.touch(-5);
		assertEquals("zorbly zor fi", d.text());
	}

	@Test
	public void completesFromTheEnglishWordList() {
		ImeDriver d = new ImeDriver(TEXT, 0);
		d.type("th");
		int the = d.candidates().indexOf("the");
		// "the" must be offered after slot 0 (the typed "th") and ranked ahead of "that".
		assertTrue(d.candidates().toString(), the > 0 && the < d.candidates().indexOf("that"));
		d.pick(the);
		d.type("peop");
		assertTrue(d.candidates().toString(), d.candidates().contains("people"));
	}

	@Test
	public void predictsTheNextWordAndReordersOnAPick() throws Exception {
		ImeDriver d = new ImeDriver(TEXT, 0);
		d.awaitDictionary();
		// After "i ", the strip holds stored next-word predictions for "i" instead of completions.
		d.type("i ");
		assertEquals(Arrays.asList("am", "have", "will", "think", "love"), d.candidates());
		d.pick(1);
		assertEquals("i have ", d.text());
		// Picking "have" commits it and shows the predictions stored for "have".
		assertEquals(Arrays.asList("a", "been", "to", "you"), d.candidates());
		d.type("i ");
		// The pick moved "have" to the front of the list for "i", and the other four keep their
		// order.
		assertEquals(Arrays.asList("have", "am", "will", "think", "love"), d.candidates());
		// a pick that is part of another stored word moves only itself
		ContentValues values = new ContentValues();
		// Replaces the stored predictions for "you" through the provider with a pipe-separated
		// list. Picking slot 2, "the", must then give the, there, other.
		values.put("predictionword", "there|other|the");
		d.ime.getContentResolver().update(EnglishPredictionProvider.CONTENT_URI, values, "originalword=?", new String[] { "you" });
		d.type("you ");
		d.pick(2);
		d.type("you ");
		assertEquals(Arrays.asList("the", "there", "other"), d.candidates());
	}

	@Test
	public void switchesSymbolsNumbersLanguagesAndShowsTheDialogs() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// With pinyin off and UK on, the language key cycles English, UK, zhuyin.
		prefs.edit().putBoolean("keyboard_pinyin", false).putBoolean("keyboard_uk", true).commit();
		ImeDriver d = new ImeDriver(TEXT, 0);
		// -2 opens the symbols keyboard, "1" is typed there, and -2 returns, so typing "a" gives
		// "1a".
		d.touch(-2);
		assertEquals(R.string.symbols_keyboard, keyboardName());
		d.touch('1');
		d.touch(-2);
		d.type("a");
		assertEquals("1a", d.text());
		d.touch(-99);
		assertEquals(R.string.UK, keyboardName());
		d.touch(-99);
		assertEquals(R.string.zhuyin, keyboardName());
		d.touch(-99);
		assertEquals(R.string.eng_keyboard, keyboardName());
		// setMode(MODE_ALL) also cycles: three calls from English end on symbols, and a fourth is
		// back on English.
		for (int i = 0; i < 3; i++) {
			d.ime.setMode(KeyboardConstants.MODE_ALL);
		}
		assertEquals(R.string.symbols_keyboard, keyboardName());
		d.ime.setMode(KeyboardConstants.MODE_ALL);
		assertEquals(R.string.eng_keyboard, keyboardName());

		// Each input type change is followed by bind so the service picks the keyboard anew: a
		// phone keyboard with '#', then a number keyboard where "42" is typed.
		d.edit.setInputType(InputType.TYPE_CLASS_PHONE);
		d.bind();
		assertNotNull(d.key('#'));
		d.edit.setInputType(InputType.TYPE_CLASS_NUMBER);
		d.bind();
		d.type("42");
		assertEquals("1a42", d.text());

		d.edit.setInputType(TEXT);
		d.bind();
		// A long press on the mode key lists the enabled languages, and item 1 switches to UK.
		d.ime.onModeKeyLongPress();
		ShadowAlertDialog picker = Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("[English, English (UK), 注音]", Arrays.toString(picker.getItems()));
		picker.clickOnItem(1);
		assertEquals(R.string.UK, keyboardName());
		// Slot 4 of the empty strip opens a dialog whose item 0 starts MainSettings.
		d.pick(4);
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent settings = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainSettings.class.getName(), settings.getComponent().getClassName());
	}

	@Test
	public void longPressOpensThePopupCharactersAndTouchesShowThePreview() {
		ImeDriver d = new ImeDriver(TEXT, 0);
		// The key is held without release: after 50 ms its preview shows, and after 1000 ms more
		// the popup of alternate characters opens.
		d.down('e');
		d.pause(50);
		PopupWindow preview = ReflectionHelpers.getField(d.ime.getInputView(), "previewPopup");
		assertTrue(preview.isShowing());
		d.pause(1000);
		assertNotNull(ReflectionHelpers.getField(d.ime.getInputView(), "miniKeyboardView"));
		// Releasing over 'é' in that popup types it.
		d.upOnPopupKey('é');
		assertEquals("é", d.text());
		((AnyKeyboardView) d.ime.getInputView()).openTerminalKeyPopup(d.ime, new ContextHost() {
			public Context getContext() {
				return d.ime;
			}

			public int getPopupResId() {
				return R.xml.ext_kbd_utility_utility;
			}
		});
	}

	@Test
	public void asksForARatingAndOffersTheVoicePack() throws Exception {
		SharedPreferences rate = RuntimeEnvironment.getApplication().getSharedPreferences("RateAppInfos", 0);
		// Starting the service raises Time from 14 to 15, and the rating dialog appears.
		rate.edit().putInt("Time", 14).commit();
		ImeDriver d = new ImeDriver(TEXT, 0);
		// the checker runs on its own thread, then posts the dialog to the service's handler
		while (ShadowAlertDialog.getLatestAlertDialog() == null) {
			Thread.sleep(5);
			d.pause(10);
		}
		assertEquals(15, rate.getInt("Time", 0));
		ShadowAlertDialog dialog = Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(3, dialog.getItems().length);
		// Item 1 of the three sets RemindMeLater.
		dialog.clickOnItem(1);
		assertTrue(rate.getBoolean("RemindMeLater", false));

		// Slot 3 of the empty strip offers voice search, and OK starts a market search for the
		// voice search package.
		d.pick(3);
		AlertDialog voice = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		voice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		d.idle();
		Intent market = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("market://search?q=pname:com.google.android.voicesearch", market.getDataString());
	}
}
