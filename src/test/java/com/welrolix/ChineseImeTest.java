/*
 * Drives the zhuyin, cangjie and quick languages through the running input method with ImeDriver,
 * then checks the editor text and what the dictionary database learned. Keys are typed and strip
 * candidates are touched by position, and query reads the database directly. Each test starts its
 * own driver after setting the preferences it needs. The user word test first teaches the database
 * a word and a related pair. It then opens the settings screens that list and delete them, with
 * background tasks forced inline so the lists are loaded before they are read.
 */
package com.welrolix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drarevan.ime.DictionaryDatabase;
import com.welrolix.ui.settings.DeleteMemoryActivty;
import com.welrolix.ui.settings.PhoneticUserRelatedWordsActivity;
import com.welrolix.ui.settings.PhoneticUserWordsActivity;
import com.welrolix.ui.settings.UserWordsManagement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** Zhuyin, cangjie and quick through the service, and the user word screens. */
@RunWith(RobolectricTestRunner.class)
public class ChineseImeTest {
	/**
	 * Opens its own handle to the dictionary database, reads column 0 of every row and closes
	 * both. The result compares in List.toString form, for example "[su3, s]" for two rows, or
	 * "[]" when nothing matches.
	 */
	private static String query(String sql) {
		SQLiteDatabase db = new DictionaryDatabase(RuntimeEnvironment.getApplication()).openDatabase(true);
		Cursor c = db.rawQuery(sql, null);
		List<String> rows = new ArrayList<String>();
		while (c.moveToNext()) {
			rows.add(c.getString(0));
		}
		c.close();
		db.close();
		return rows.toString();
	}

	@Test
	public void zhuyinComposesPicksLearnsRelatesAndSimplifies() throws Exception {
		ImeDriver d = ImeDriver.start("zhuyin");
		d.type("su3");
		assertEquals("ㄋㄧˇ", d.composing());
		assertEquals("[你, 擬]", d.candidates().toString());
		// Picking the second candidate stores 擬 under both su3 and s and raises its score, so the
		// next su3 lists it first.
		d.pick(1);
		assertEquals("擬", d.text());
		assertEquals("[su3, s]", query("select code from phonetic_memory where word='擬'"));
		assertEquals("[1001]", query("select score from phonetic_s where code='su3' and word='擬'"));
		d.type("su3");
		assertEquals("[擬, 你]", d.candidates().toString());
		// 擬 is now first, so index 1 is 你; the strip then offers 好 first as the word after it, and
		// pick(0) commits it.
		d.pick(1);
		assertEquals("好", d.candidates().get(0));
		d.pick(0);
		// Two syllables; the space between them shows as a hyphen in the composition.
		d.type("5j/ eji6");
		assertEquals("ㄓㄨㄥ-ㄍㄨㄛˊ", d.composing());
		// deleting back to a cached input gives its list again, unchanged on each visit
		d.touch(-5);
		// A copy, so the later comparison is with the list shown before the sixth key was typed
		// again and deleted.
		List shown = new ArrayList(d.candidates());
		d.type("6");
		d.touch(-5);
		assertEquals(shown, d.candidates());
		d.type("6");
		d.pick(0);
		assertEquals("擬你好中國", d.text());
		// With the tctosc preference on, the pick from cjo4 comes out as 会, the simplified form
		// the test name refers to.
		PreferenceManager.getDefaultSharedPreferences(d.ime).edit().putBoolean("tctosc", true).commit();
		d.type("cjo4");
		d.pick(0);
		assertEquals("擬你好中國会", d.text());
		// A multi-line editor with the cursor at the end, given a new connection by bind(), so the
		// text sent after the deletion lands after 会.
		d.edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		d.edit.setSelection(d.edit.length());
		d.bind();
		d.type("s");
		d.touch(-5);
		d.ime.keyDispatcher.sendText("，"); // text sent after the last key was deleted
		assertEquals("擬你好中國会，", d.text());
	}

	@Test
	public void cangjieAndQuickCodesGiveTheirWordsAndRememberPicks() throws Exception {
		// Two languages are on, and -99 is touched between the l and vd rounds; each language
		// keeps its own picks, the first in scj_memory and the second in ecj_memory.
		ImeDriver d = ImeDriver.start("cangjie", "sucheng");
		d.type("l");
		assertEquals("[中, 中國, 中文]", d.candidates().toString());
		d.pick(1);
		d.type("l");
		assertEquals("[中國, 中, 中文]", d.candidates().toString());
		// A space commits the first candidate, 中國, so the text holds it twice.
		d.type(" ");
		d.touch(-99);
		d.ime.inputModeManager.getCurrentMode().appendText("好"); // a strip pick before any key
		d.type("vd");
		assertEquals("[好, 她]", d.candidates().toString());
		d.pick(1);
		d.type("vd");
		assertEquals("[她, 好]", d.candidates().toString());
		d.pick(0);
		// 中國 twice, then 好 from the strip pick, then 她 picked at index 1 and again at index 0
		// after it moved up.
		assertEquals("中國中國好她她", d.text());
		assertEquals("[中國]", query("select word from scj_memory"));
		assertEquals("[她]", query("select word from ecj_memory"));
	}

	/**
	 * Lays the list out at 480 by 2000 pixels so the row exists as a child view, clicks it and
	 * returns the intent of the screen it started. Rows 1, 6 and 7 open the words, related words
	 * and clear-memory screens.
	 */
	private static Intent open(UserWordsManagement manage, int row) {
		ListView list = manage.getListView();
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		list.performItemClick(list.getChildAt(row), row, row);
		return shadowOf(manage).getNextStartedActivity();
	}

	/** The rows of a word list screen, each row's texts joined. */
	private static List<String> shown(ListActivity screen) {
		// Builds each row from the adapter rather than from laid-out children, so every row counts
		// without layout; a row with no text2 gives only text1.
		ListView list = screen.getListView();
		List<String> words = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView second = (TextView) row.findViewById(android.R.id.text2);
			words.add(((TextView) row.findViewById(android.R.id.text1)).getText() + (second == null ? "" : "" + second.getText()));
		}
		return words;
	}

	/**
	 * Clicks row 0 with no view, confirms the dialog that opens, then runs the main looper so work
	 * posted by the confirmation finishes before the caller reads the list.
	 */
	private static void tapAndConfirm(ListActivity screen) {
		ListView list = screen.getListView();
		list.performItemClick(null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void userWordScreensListAndDeleteLearnedWordsAndResetRelatedOnes() throws Exception {
		ImeDriver d = ImeDriver.start("zhuyin");
		d.type("su3");
		// indexOf finds each word wherever learning has ranked it, so the pair 你 好 is taught
		// whatever the order.
		d.pick(d.candidates().indexOf("你"));
		d.pick(d.candidates().indexOf("好"));
		assertEquals("你好", d.text());
		// AsyncTasks then run on the calling thread, so a screen's list is filled once setup and
		// idleMainLooper return.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		UserWordsManagement manage = Robolectric.buildActivity(UserWordsManagement.class).setup().get();

		ListActivity words = Robolectric.buildActivity(PhoneticUserWordsActivity.class, open(manage, 1)).setup().get();
		ShadowLooper.idleMainLooper();
		// 你 shows on two rows; deleting row 0 empties both the list and phonetic_memory.
		assertEquals("[你, 你]", shown(words).toString());
		tapAndConfirm(words);
		assertEquals("[]", shown(words).toString());
		assertEquals("[]", query("select word from phonetic_memory"));

		ListActivity related = Robolectric.buildActivity(PhoneticUserRelatedWordsActivity.class, open(manage, 6)).setup().get();
		ShadowLooper.idleMainLooper();
		assertEquals("[你好]", shown(related).toString());
		tapAndConfirm(related);
		assertEquals("[]", shown(related).toString());

		Intent clear = open(manage, 7);
		assertEquals(DeleteMemoryActivty.class.getName(), clear.getComponent().getClassName());
		// Only checks that the clear-memory screen starts without throwing.
		Robolectric.buildActivity(DeleteMemoryActivty.class, clear).setup();
	}
}
