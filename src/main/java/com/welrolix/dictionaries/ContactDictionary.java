/*
 * Reads the device's contacts through the content resolver in one of two ways. Alone, it turns
 * them into rows for the in-memory trie. With an IME, it pushes them into the pinyin engine's
 * contacts list. The pinyin import runs entirely in the constructor: it loads the engine's
 * dictionary, appends every name and number, then saves.
 */
package com.welrolix.dictionaries;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import com.drarevan.ime.PinyinAPI;
import com.drarevan.ime.PinyinIme;

import java.nio.charset.StandardCharsets;

/**
 * The phone's contacts. Alone it is the word source of contact names for SuggestionEngine; built
 * with a PinyinIme it imports every contact's name and number into the pinyin contacts list.
 */
public final class ContactDictionary extends Dictionary {
	private final Context context;

	public ContactDictionary(Context context) {
		this.context = context;
	}

	/**
	 * Imports the contacts into the pinyin engine's contacts list, which the engine saves to the
	 * file that AnySoftKeyboard.isContactsLoaded looks for.
	 */
	public ContactDictionary(Context context, PinyinIme ime) {
		this(context);
		ime.loadDictionary(context);
		Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, null, null, null);
		// Phone rows are one per phone number, so a contact with two numbers is appended twice
		// with the same name.
		while (cursor.moveToNext()) {
			// appendContacts keeps one byte per char and the decoder reads UTF-8: pass the name's bytes.
			PinyinAPI.appendContacts(new String(cursor.getString(0).getBytes(StandardCharsets.UTF_8),
					StandardCharsets.ISO_8859_1), cursor.getString(1));
		}
		cursor.close();
		ime.saveUserDict();
	}

	/**
	 * Each word of each contact's name, with frequency 128.
	 */
	@Override
	public Cursor getWordsCursor() {
		MatrixCursor words = new MatrixCursor(new String[] { "_id", "word", "frequency" });
		Cursor names = context.getContentResolver().query(Contacts.CONTENT_URI,
				new String[] { Contacts.DISPLAY_NAME }, null, null, null);
		while (names.moveToNext()) {
			for (String word : names.getString(0).split(" ")) {
				// _id is the row count before the add, so rows number 0, 1, 2 across all contacts.
				// A name such as "Ann Lee" gives two rows, and two spaces in a row give an empty
				// word.
				words.addRow(new Object[] { words.getCount(), word, 128 });
			}
		}
		names.close();
		return words;
	}
}
