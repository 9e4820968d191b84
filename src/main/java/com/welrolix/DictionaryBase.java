package com.welrolix;

import android.content.Context;

import com.welrolix.dictionaries.DictionaryProvider;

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

	protected final void setCodeMaps(HashMap codeToChars, HashMap charsToCode) {
		this.codeToChars = codeToChars;
		this.charsToCode = charsToCode;
	}

	/**
	 * No Java code reads a main word list for any language (en_main feeds only the swipe matcher),
	 * so there is none: SuggestionEngine then works from the user and contacts words.
	 */
	public static DictionaryProvider getDictionaryByLanguage(String language, Context context) {
		return null;
	}

	public static DictionaryProvider getDictionaryById(String id, Context context) {
		return null;
	}
}
