/*
 * Gives keymaps that carry a dictionary a place for a maximum code length and two code maps, which
 * subclasses set. Also maps a language or picker id to the main dictionary provider used for
 * suggestions. Only English yields a provider. Its anonymous implementation builds a new word list
 * from the en_main raw resource on each createDictionary call and offers no auto-corrector.
 */
package com.welrolix;

import android.content.Context;

import com.quavatec.android.welrolix.R;
import com.welrolix.dictionaries.AutoCorrector;
import com.welrolix.dictionaries.DictionaryProvider;
import com.welrolix.dictionaries.WordListDictionary;
import com.welrolix.dictionaries.WordSource;

import java.util.HashMap;

/**
 * A keymap that also names a dictionary (Pinyin, Cangjie, Quick), and where SuggestionController
 * looks up the main English dictionary.
 */
public abstract class DictionaryBase extends XmlKeymap {
	private int maxCodeLength;
	private HashMap codeToChars;
	private HashMap charsToCode;

	protected DictionaryBase(Context context, String name, String dictName) {
		super(context, name, dictName);
	}

	protected final void setMaxCodeLength(int length) {
		maxCodeLength = length;
	}

	/**
	 * Stores both maps by reference, so later changes to the passed maps show through here.
	 */
	protected final void setCodeMaps(HashMap codeToChars, HashMap charsToCode) {
		this.codeToChars = codeToChars;
		this.charsToCode = charsToCode;
	}

	/**
	 * The main dictionary of a language: English has the word list en_main. The other languages
	 * have none, and SuggestionEngine then works from the user and contacts words.
	 */
	public static DictionaryProvider getDictionaryByLanguage(final String language, final Context context) {
		// The match is exact: "en" gives a provider, while "en_US", "EN" or null return null.
		if (!"en".equals(language)) {
			return null;
		}
		return new DictionaryProvider() {
			public WordSource createDictionary() {
				return new WordListDictionary(context, R.raw.en_main);
			}

			public AutoCorrector getAutoCorrector() {
				return null;
			}

			public String getLanguage() {
				return language;
			}
		};
	}

	/** The dictionary picker stores a dictionary's language as its id. */
	public static DictionaryProvider getDictionaryById(String id, Context context) {
		return getDictionaryByLanguage(id, context);
	}
}
