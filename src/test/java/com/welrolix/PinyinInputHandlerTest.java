/*
 * Exercises the pinyin and T9 pinyin modes end to end through ImeDriver: composing, picking,
 * next-word predictions, English words offered among pinyin candidates, the optional thesauruses
 * and the contacts import. Settings activities are built and their rows clicked while the driver's
 * service keeps running, so a change made there must show in the next typed word. Contacts is
 * registered under the contacts authority so that the import activity reads one known name and
 * number from it.
 */
package com.welrolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.widget.Button;
import android.widget.ListView;

import com.quavatec.android.welrolix.R;
import com.welrolix.dictionaries.DictionaryFactory;
import com.welrolix.ui.settings.ContactsActivity;
import com.welrolix.ui.settings.MyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Pinyin and T9 pinyin through the service, the optional dictionaries, the contacts import. */
@RunWith(RobolectricTestRunner.class)
public class PinyinInputHandlerTest {
	@Test
	public void pinyinComposesPicksOffersEnglishAndPredicts() throws Exception {
		// zorbly is first picked on the English keyboard. After the language key it appears as the
		// second pinyin candidate for the same letters.
		ImeDriver d = ImeDriver.start("english", "pinyin");
		d.type("zorbly");
		d.pick(0);
		d.touch(-99);
		d.type("zorbly");
		assertEquals("zorbly", d.candidates().get(1));
		d.pick(1);
		d.type("nihao");
		assertEquals("nihao", d.composing());
		assertEquals("[你好, 你, 尼, 泥, 拟, 逆]", d.candidates().toString());
		d.pick(0);
		// The English pick committed zorbly with a trailing space. The pinyin pick committed it
		// without one, so 你好 follows directly.
		assertEquals("zorbly zorbly你好", d.text());
		// After a commit the strip holds predictions for what follows 你好 rather than candidates
		// for composing text.
		assertEquals("[吗, 的, 看, 吃]", d.candidates().toString());
		d.pick(0);
		assertEquals("zorbly zorbly你好吗", d.text());
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("fuzzy_pinyin", true).commit();
		// With fuzzy_pinyin committed, the typed bign composes as bing and 并 leads.
		d.type("bign");
		assertEquals("bing", d.composing());
		assertEquals("并", d.candidates().get(0));
	}

	@Test
	public void englishWordsAreOfferedWithPinyinAlone() throws Exception {
		// lemon goes into the en user dictionary with frequency 250 before the service starts. It
		// is then offered second under pinyin with no English keyboard enabled.
		DictionaryFactory.getInstance().createUserDictionary(RuntimeEnvironment.getApplication(), "en").addWord("lemon", 250);
		ImeDriver d = ImeDriver.start("pinyin");
		d.type("lemon");
		assertEquals("lemon", d.candidates().get(1));
		d.type(" people");
		assertEquals("people", d.candidates().get(1));
	}

	@Test
	public void enterCommitsTheLettersBeforeTheCursor() throws Exception {
		ImeDriver d = ImeDriver.start("pinyin");
		d.type("ab");
		// Code 10 is enter in Start's table. It commits the letters typed so far, ab, so c then
		// composes alone and picks 出.
		d.touch(10);
		d.type("c");
		d.pick(0);
		assertEquals("ab出", d.text());
	}

	/**
	 * Reads the button labels of the T9 spelling list in the input view, in child order. Only rows
	 * that are laid out are seen.
	 */
	private static List<String> spellings() {
		ListView list = (ListView) AnySoftKeyboard.getKeyboardSwitcher().getInputView().findViewById(R.id.splList);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			shown.add(((Button) list.getChildAt(i)).getText().toString());
		}
		return shown;
	}

	@Test
	public void t9DigitsSpellingsAndPicks() throws Exception {
		ImeDriver d = ImeDriver.start("t9py");
		// Five T9 key codes are touched. The spelling list then offers nihao and shorter readings,
		// and the strip holds ten candidates.
		for (int key : new int[] { -906, -904, -904, -902, -906 }) {
			d.touch(key);
		}
		assertEquals("[nihao, ni, mi, o]", spellings().toString());
		assertEquals(10, d.candidates().size());
		// Spelling 1 is ni. Picking 你 from its candidates leaves 你hao composing, with 你好 offered
		// first.
		d.spell(1);
		assertEquals("[你好, 你, 尼, 泥, 拟, 逆]", d.candidates().toString());
		d.pick(1);
		assertEquals("你hao", d.composing());
		assertEquals("你好", d.candidates().get(0));
		d.pick(0);
		assertEquals("你好", d.text());
		assertEquals("[吗, 的, 看, 吃]", d.candidates().toString());
		d.touch(-906);
		d.touch(-904);
		// Code 32 is space. It commits the first candidate, 你, for the two digits touched, and the
		// spelling list then shows punctuation.
		d.touch(32);
		assertEquals("你好你", d.text());
		assertEquals("[。, ，, ！, ？]", spellings().toString());
	}

	@Test
	public void checkedOptionalDictionaryGivesItsWords() throws Exception {
		ImeDriver d = ImeDriver.start("pinyin");
		// MyActivity lists the optional thesauruses with word counts. Clicking row 1 (成语) turns it
		// on, and the second click turns it off again.
		PreferenceActivity thesaurus = Robolectric.buildActivity(MyActivity.class).setup().get();
		ListView list = thesaurus.getListView();
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		assertEquals("[Optional thesaurus, 成语 Words: 30, 地名 Words: 30]", Arrays.asList(
				list.getAdapter().getItem(0).toString(), list.getAdapter().getItem(1).toString(), list.getAdapter().getItem(2).toString()).toString());
		list.performItemClick(list.getChildAt(1), 1, 1);
		d.type("yixinyiyi");
		assertEquals("一心一意", d.candidates().get(0));
		// The space ends the composition before the dictionary is switched off and the same
		// letters are typed again.
		d.type(" ");
		list.performItemClick(list.getChildAt(1), 1, 1);
		d.type("yixinyiyi");
		assertFalse(d.candidates().contains("一心一意"));
	}

	/** The phone's contacts (Robolectric has no contacts provider): every query answers one contact. */
	public static class Contacts extends ContentProvider {
		@Override public boolean onCreate() {
			return true;
		}
		@Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(columns);
			// Arrays.copyOf pads the name and number with nulls or cuts them to the requested
			// column count, because a MatrixCursor row must match its columns.
			cursor.addRow(Arrays.copyOf(new Object[] { "李丽", "5550123" }, columns.length));
			return cursor;
		}
		@Override public Uri insert(Uri uri, ContentValues values) {
			return null;
		}
		@Override public int delete(Uri uri, String where, String[] args) {
			return 0;
		}
		@Override public int update(Uri uri, ContentValues values, String where, String[] args) {
			return 0;
		}
		@Override public String getType(Uri uri) {
			return null;
		}
	}

	@Test
	public void contactsImportMakesNamesCandidates() throws Exception {
		// The provider is registered before the import activity queries the contacts authority.
		Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
		ImeDriver d = ImeDriver.start("pinyin");
		d.type("lili");
		assertFalse(d.candidates().contains("李丽"));
		d.type(" ");
		// With AsyncTasks run inline, the import finishes during activity setup, so one idle shows
		// its result dialog.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Robolectric.buildActivity(ContactsActivity.class).setup();
		ShadowLooper.idleMainLooper();
		assertEquals("Done", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertTrue(d.ime.isContactsLoaded());
		// A second import finds the names already loaded and titles its dialog Already imported.
		Robolectric.buildActivity(ContactsActivity.class).setup();
		ShadowLooper.idleMainLooper();
		assertEquals("Already imported", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		d.type("lili");
		d.pick(0);
		// 里里 is the first lili committed by the space; 李丽 is now the first candidate for lili.
		assertEquals("里里李丽", d.text());
	}
}
