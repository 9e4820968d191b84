/*
 * Maps a keyboard's name resource id to an InputModeHandler and keeps one handler per id in a
 * cache. The first request for an id builds a ChineseIme, HandWritingInputHandler,
 * PinyinInputHandler or an English SuggestionController; later requests return the cached handler,
 * and any other id gives null. The public methods reach handlers through this lookup: the current
 * keyboard's mode, the English or simplified Chinese mode, or every cached mode when a preference
 * changes.
 */
package com.welrolix;

import com.quavatec.android.welrolix.R;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public final class InputModeManager {
	/**
	 * Keys are boxed name ids, and ids that share a handler class still get separate instances;
	 * for example, sucheng and cangjie create two ChineseIme objects.
	 */
	private HashMap modeCache;
	private AnySoftKeyboard keyboard;

	public InputModeManager(AnySoftKeyboard softKeyboard) {
		this.keyboard = softKeyboard;
		this.modeCache = new HashMap();
	}

	private InputModeHandler getOrCreateMode(int modeId) {
		InputModeHandler mode = null;
		// An id that matches no case leaves mode null, and every caller here checks for null
		// before using it.
		switch (modeId) {
		case R.string.sucheng:
		case R.string.cangjie:
		case R.string.zhuyin:
		case R.string.emojikbd:
			if (modeCache.containsKey(modeId)) {
				mode = (InputModeHandler) modeCache.get(modeId);
			} else {
				ChineseIme chineseIme = new ChineseIme(keyboard);
				modeCache.put(modeId, chineseIme);
				mode = chineseIme;
			}
			break;
		case R.string.handwriting:
			if (modeCache.containsKey(modeId)) {
				mode = (InputModeHandler) modeCache.get(modeId);
			} else {
				HandWritingInputHandler handWritingHandler = new HandWritingInputHandler(
						keyboard);
				modeCache.put(modeId, handWritingHandler);
				mode = handWritingHandler;
			}
			break;
		case R.string.simp_chinese:
		case R.string.t9py:
			if (modeCache.containsKey(modeId)) {
				mode = (InputModeHandler) modeCache.get(modeId);
			} else {
				PinyinInputHandler pinyinHandler = new PinyinInputHandler(keyboard);
				modeCache.put(modeId, pinyinHandler);
				mode = pinyinHandler;
			}
			break;
		case R.string.eng_keyboard:
			if (modeCache.containsKey(modeId)) {
				mode = (InputModeHandler) modeCache.get(modeId);
			} else {
				SuggestionController suggestionController = new SuggestionController(
						keyboard, "en");
				modeCache.put(modeId, suggestionController);
				mode = suggestionController;
			}
			break;
		}
		return mode;
	}

	public final InputModeHandler getCurrentMode() {
		// The result follows whichever keyboard AnySoftKeyboard reports as current, so switching
		// keyboards switches handlers.
		int modeId = AnySoftKeyboard.getCurrentKeyboard().getNameResId();
		return getOrCreateMode(modeId);
	}

	/**
	 * Only handlers created so far are notified. A handler created later does not receive this
	 * change.
	 */
	public final void notifyPreferenceChanged(String key) {
		if (modeCache != null && modeCache.size() > 0)
			for (InputModeHandler mode : (Collection<InputModeHandler>) modeCache.values()) {
				mode.onPreferenceChanged(key);
			}
	}

	public final boolean isEnglishWord(CharSequence text) {
		boolean result = false;
		// Creates the English handler on first use, so a word check can build it even if the
		// English keyboard has never been shown.
		InputModeHandler mode = getOrCreateMode(R.string.eng_keyboard);
		if (mode != null) {
			result = mode.isValidWord(text);
		}
		return result;
	}

	public final void refreshSuggestions() {
		InputModeHandler mode = getCurrentMode();
		if (mode != null) {
			mode.refreshSuggestions();
		}
	}

	public final List getChineseSuggestions() {
		List localList = null;
		// Always uses the simplified Chinese handler, even when the current keyboard is t9py,
		// which has its own cached instance.
		InputModeHandler mode = getOrCreateMode(R.string.simp_chinese);
		if (mode != null) {
			localList = mode.getSuggestions();
		}
		return localList;
	}

	/**
	 * Builds and caches the English handler in advance; from then on it also receives preference
	 * changes.
	 */
	public final void preloadEnglish() {
		getOrCreateMode(R.string.eng_keyboard);
	}
}
