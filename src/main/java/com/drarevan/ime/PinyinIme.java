/*
 * Keeps the state of one pinyin-to-hanzi decoding session and drives the static PinyinAPI calls
 * for it, in either full-pinyin or T9 mode. Typed characters collect in pinyinBuffer through
 * addChar, and decodeInput copies them into a zero-terminated byte buffer and runs a search.
 * getChoices then builds candidate or prediction lists from the API results. chooseCandidate and
 * deleteChar move the search forward and back, and each of these steps ends in
 * updateDisplayString, which rebuilds the composing text from selected hanzi, decoded pinyin and
 * the undecoded tail. A static keyboard reference supplies settings and the application context,
 * and extended dictionaries are loaded from an XML list and enabled per preference.
 */
package com.drarevan.ime;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;

import com.quavatec.android.welrolix.R;
import com.welrolix.AnySoftKeyboard;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * PinyinIme.java
 *
 * @Description: pinyin to hanzi decoding state built on PinyinAPI
 */
public final class PinyinIme{

	// attribute and tag names of the extended dictionary list
	final String displayNameKey = "displayName";
	final String filenameKey = "filename";
	final String lemmaNumKey = "lemmaNum";
	final String dictsTag = "dicts";
	final String dictTag = "dict";

	// To enable debug information.
	private boolean debugEnabled = false;
	private String decoderTag = "PinyinDecoder";

	/**
	 * Set by reset and by deleteChar on empty input, and cleared by finishChoice; while it is set,
	 * getChoices and getTotalNum report predictions, if prediction is enabled, instead of
	 * candidates.
	 */
	private boolean choiceReset;
	private boolean learnEnabled;
	private int lastChoice = -1;
	private boolean predictEnabled;
	private boolean t9Mode = false;

	//pinyin string contianer
	private StringBuffer pinyinBuffer = new StringBuffer(40);

	/**
	 * Allocated lazily with 41 bytes: up to 40 pinyin characters, the limit addChar enforces, plus
	 * the terminating zero that decodeInput writes.
	 */
	private byte[] decodeBuffer;

	// To display what user has input and selected
	private StringBuffer displayBuffer = new StringBuffer(200);

	// The decoded part of the display string
	private StringBuffer decodedDisplay;

	// The un-decoded Pinyin string displayed (not selected yet)
	private String undecodedStr;

	// The length of the confirmed string.
	private int fixedLen = 0;

	// The number of choices for display
	private int totalChoicesNum = 0;
	/**
	 * Bounds of the last built lists; each build sets the start to 0 and the end to the requested
	 * length.
	 */
	private int candidatesStart;
	private int candidatesEnd;
	private int predictsStart;
	private int predictsEnd;
	private int totalPredictsNum;

	//all string in choices will be connected to one string
	private List selectedChoices = new ArrayList<String>(20);

	/**
	 * Spelling start offsets taken from PinyinAPI.getSplStart after a choice; updateDisplayString
	 * reads entry fixedLen+1 as the pinyin offset where the unselected decoded part begins. It is
	 * null after reset.
	 */
	private int[] positionArray;

	//pinyin parse instance
	private PinyinAPI pinyinApi;

	//show the all canndidates (for choice candidate list)
	private List candidates = new ArrayList<String>(50);
	
	private List predicts = new ArrayList<String>(50);
	
	/**
	 * Shared by all instances. getInstance returns null until setKeyboard has stored it, and
	 * addChar reads its settings in pinyin mode, so it must be set before typing starts.
	 */
	private static AnySoftKeyboard keyboard;

	/**
	 * Creates a PinyinAPI bound to the context and starts the 30-second window used by
	 * checkTimeout from now.
	 */
	public PinyinIme(Context context) {
		pinyinApi = new PinyinAPI(context);
		decodedDisplay = new StringBuffer(100);
		dictInfos = new ArrayList<DictInfo>();
		enabledDicts = new ArrayList<String>();
		fuzzyMap = new FuzzyPinyinCorrector();
		lastTimestamp = System.currentTimeMillis();
	}

	/**
	 * In T9 mode the display is just the API's composing string, or empty if there is none. In
	 * pinyin mode the API's pinyin string is copied into pinyinBuffer and split at getPyStrLen:
	 * the tail becomes undecodedStr, and the decoded part is either the raw decoded pinyin or,
	 * once hanzi are fixed, the selected hanzi followed by the pinyin from
	 * positionArray[fixedLen+1] up to the decoded length. Example: 'nihao' with decoded length 3
	 * and nothing fixed gives decoded 'nih' and undecoded 'ao'.
	 */
	private void updateDisplayString() {
		if (true == t9Mode) {
			displayBuffer.setLength(0);
			String composing = PinyinAPI.getComposingString();
			if (composing != null) {
				displayBuffer.append(composing);
			}

			if (debugEnabled) {
				Log.d("updateStrDisplayed", "in T9 mode , the str is : "
						+ displayBuffer + "length : " + displayBuffer.length());
			}
		}
		else {
			int pyLen = PinyinAPI.getPyStrLen();

			displayBuffer.setLength(0);
			decodedDisplay.setLength(0);
			pinyinBuffer.setLength(0);
			pinyinBuffer.append(PinyinAPI.getPyStr());
			undecodedStr = pinyinBuffer.substring(pyLen);

			if (debugEnabled) {
				Log.i("updateStrDisplayed", "the mPinyinStr : " + pinyinBuffer);
			}
			if (debugEnabled) {
				Log.i("updateStrDisplayed", "the mUnDecodedDisplay : "
						+ undecodedStr);
			}
			if (debugEnabled) {
				Log.i("updateStrDisplayed", "the Decodec Len: " + pyLen);
			}
			if(debugEnabled){
				if(pyLen>0){
					Log.i("updateStrDisplayed", "the char at("+(pyLen-1)+"): " + pinyinBuffer.charAt(pyLen-1)); 	
				}
			}
			if (fixedLen > 0) {
				if(debugEnabled){
					Log.i("updateStrDisplayed","the pos arrary is null?:" +((positionArray==null)?"true":"false"));
				}
				// positionArray is set only in chooseCandidate, so this branch relies on a choice
				// made since the last reset.
				decodedDisplay.append(getSelectedString()).append(pinyinBuffer.substring(positionArray[fixedLen+1],pyLen));
				if (debugEnabled) {
					Log.i("updateStrDisplayed","mDecodedDisplay.append(getFullToSend()).append(mPinyinStr.substring(getCurrentPos(),decodedLen));");
				}
			} else {
				if(debugEnabled){
					Log.i("updateStrDisplayed", "mPinyinStr.substring(0,decodedLen): " +pinyinBuffer.substring(0,pyLen));
				}
				decodedDisplay.append(pinyinBuffer.substring(0,pyLen));
			}

			displayBuffer.append(decodedDisplay).append(undecodedStr);
			if (debugEnabled) {
				Log.i("updateStrDisplayed", "now the mStrDisplayed is: "
						+ displayBuffer);
			}
		}
	}

	// build candidate list for T9
	private List buildCandidates(int last) {
		// Refills the shared candidates list in place and returns that same object, so a list
		// returned by an earlier call changes with it.
		candidates.clear();
		candidatesStart = 0;
		candidatesEnd = last;

		String tempStr = null;
		for (int i = 0; i < last; i++) {
			tempStr = PinyinAPI.getChoiceT9(i);
			candidates.add(tempStr);
		}

		return candidates;
	}

	// build predict list
	private List buildPredicts(int last) {
		// Like buildCandidates, this reuses one predictions list across calls.
		predicts.clear();
		predictsStart = 0;
		predictsEnd = last;
		if (debugEnabled) {
			Log.i("CHOICELIST", "now the  predictsStart :" + predictsStart);
		}
		if (debugEnabled) {
			Log.i("CHOICELIST", "now the predictsEnd :" + predictsEnd);
		}
		String str = null;
		for (int i = 0; i < last; i++) {
			str = PinyinAPI.getPredictItem(i);
			predicts.add(str);
		}
		return predicts;
	}

	// build candidate list for Chinese - English hybrid input
	private List buildHybridCandidates(int last) {
		// When an English word is set, it takes index 1 and the API choices shift back by one: for
		// last 4 the list is choice 0, the word, choice 1, choice 2. If last is 0, the list holds
		// only the word, when one is set.
		candidates.clear();
		candidatesStart = 0;
		candidatesEnd = last;
		String tempStr = null;

		if (debugEnabled) {
			Log.i("CHOICELIST", "now the candidatesStart :" + candidatesStart);
		}
		if (debugEnabled) {
			Log.i("CHOICELIST", "now the candidatesEnd :" + candidatesEnd);
		}

		int i = 0;
		int pos = 0;
		while( i < last) {
			// the second candidate is the valid English word, if any
			if (1 == i && validEnWord != null) {
				// Copied because validEnWord can be pinyinBuffer itself, which later typing
				// changes.
				tempStr = new String(validEnWord.toString());
			}
			else {
				tempStr = PinyinAPI.getChoice(pos++);
			}
			candidates.add(tempStr);
			tempStr = null;
			++i;
		}
		if (true == candidates.isEmpty()) {
			if (validEnWord != null) {
				candidates.add(validEnWord.subSequence(0, validEnWord.length()));
			}
		}
		return candidates;
	}

	private FuzzyPinyinCorrector fuzzyMap;
	
	/**
	 * Returns a new instance on every call rather than a shared one, and null until setKeyboard
	 * has supplied a keyboard.
	 */
	public static PinyinIme getInstance() {
		PinyinIme pinyinIme = null;
		if (getKeyboard() != null) {
			AnySoftKeyboard ims = getKeyboard();
			pinyinIme = new PinyinIme(ims.getApplicationContext());
			keyboard = ims;
		}
		return pinyinIme;
	}
	
	/**
	 * Reads the first dicts element of the extended dictionary XML into dictInfos, then syncs each
	 * listed file with the preferences. A file whose preference key, its filename, is true is
	 * loaded once and remembered in enabledDicts; any other file is removed from the API and from
	 * enabledDicts. A missing displayName falls back to a fixed placeholder and a missing lemmaNum
	 * to 0. Parse errors are printed, and the sync still runs over whatever entries were read.
	 */
	public void loadExtendedDicts(final Context context) {
		final SharedPreferences myprefs = PreferenceManager.getDefaultSharedPreferences(context);
		try {
			dictInfos.clear();
			XmlPullParser pp = context.getResources().getXml(R.xml.extended_dict_list);
			int event;
			boolean active = false;
			int res;
			String name;
			String displayName;
			String filename;
			int lemmaNum;
			DictInfo dictInfo; 
			while ((event = pp.next()) != XmlPullParser.END_DOCUMENT) {
				name = pp.getName();
				if (event == XmlPullParser.START_TAG) {
					if (dictsTag.equals(name)) {
						active = true;
					} else if (active && dictTag.equals(name)) {
						final AttributeSet attrs = Xml.asAttributeSet(pp);
						res = attrs.getAttributeResourceValue(null, displayNameKey, -1);
						displayName = (res != -1) ? context.getResources().getString(res) : "????";
						filename = attrs.getAttributeValue(null, filenameKey);
						lemmaNum = attrs.getAttributeIntValue(null, lemmaNumKey, 0);
						dictInfo = new DictInfo(displayName, filename, lemmaNum);
						dictInfos.add(dictInfo);
					}
				} else if (event == XmlPullParser.END_TAG && dictsTag.equals(pp.getName())) {
					active = false;
					break;
				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		for (final DictInfo dict : dictInfos) {
			if (myprefs.getBoolean(dict.filename, false)) {
				if (!enabledDicts.contains(dict.filename)) {
					pinyinApi.loadExtDict(dict.filename, context);
					enabledDicts.add(dict.filename);
				}
			} else {
				if (debugEnabled) {
					Log.d("EXT_DICT", "will remove "+dict.filename);
				}
				PinyinAPI.removeExtDict(dict.filename, context);
				enabledDicts.remove(dict.filename);
			}
		}
	}
	
	/**
	 * A negative id resets the session. In pinyin mode with an English word offered, id 1 makes
	 * that word the whole display and returns without calling the API, and ids above 1 are shifted
	 * down by one to skip the slot buildHybridCandidates inserted, so id 3 becomes API choice 2.
	 * Id 0 clears earlier selections first.
	 */
	public void chooseCandidate(int choiceId) {

		if (debugEnabled) {
			Log.i("imchoose", "the original choice id is " + choiceId);
		}

		if (choiceId < 0) {
			reset();
		} else if (true == t9Mode) {
			Log.d("imchoose", "it is t9 mode");
			totalChoicesNum = 0;
			totalChoicesNum = PinyinAPI.chooseCandidateT9(choiceId);
			updateDisplayString();
		} else {
			if (choiceId == 0) {
				selectedChoices.clear();
			}
			if (validEnWord == null) {
			} else if (choiceId == 1) {
				totalChoicesNum = 0;
				displayBuffer.setLength(0);
				displayBuffer.append(validEnWord);
				if (debugEnabled) {
					Log.i("ichoose", "Chinese - English Hybrid input, what choose is english");
				}
				return;
			}
			else if(choiceId > 1){
				choiceId = choiceId - 1;
			}

			// Cleared so that the English slot is no longer offered once a Chinese choice is made.
			validEnWord = null;

			if(debugEnabled){
				Log.i("imChoose", "What you choose (Chinese) ("+choiceId+") :"+PinyinAPI.getChoice(choiceId));
			}
			// selectedChoices keeps the chosen hanzi in order: getSelectedString joins them for
			// the display, and deleteChar drops the last one when the fixed length falls.
			selectedChoices.add(PinyinAPI.getChoice(choiceId));
			totalChoicesNum = PinyinAPI.chooseImCandidate(choiceId);
			positionArray = PinyinAPI.getSplStart();
			fixedLen = PinyinAPI.getFixedLen();
			
			if(debugEnabled){
				Log.i("imChoose", " after choose, now the mFixedLen is :"+ fixedLen);
			}
			updateDisplayString();
			if(debugEnabled){
				Log.i("imChoose", "Current string has been selected is :: "+getSelectedString());
			}
		}
	}

	/**
	 * Returns candidates while a search is active, predictions after a reset when prediction is
	 * enabled, and null otherwise. The result is the shared internal list, which the next build
	 * overwrites.
	 */
	public List getChoices(int len) {
		if (debugEnabled) {
			Log.d("PINYIN", "get list, start : " + 0 + "end :" + len);
		}
		List tempList = null;
		if (false == choiceReset) {
			if (t9Mode == true) {
				// limit the length of candidates to 100
				if (len > 100)
					len = 100;
				tempList =  buildCandidates(len);
			} else {
				tempList = buildHybridCandidates(len);
			}
		}else if (predictEnabled) {
			tempList = buildPredicts(len);
		}
		return tempList;
	}

	/**
	 * In T9 mode this never returns null; in pinyin mode it returns only the decoded part, and
	 * getUndecodedText supplies the rest.
	 */
	public String getComposingText() {
		String tempStr = null;
		if (t9Mode == true) {
			if (PinyinAPI.getComposingString() == null) {
				tempStr = "";
			} else {
				tempStr = PinyinAPI.getComposingString();
			}
		} else {
			tempStr = decodedDisplay.toString();
		}
		return tempStr;
	}

	public String getUndecodedText() {
		String tempStr = null;
		if (true == t9Mode) {
			tempStr = "";
		}
		else {
			tempStr = undecodedStr;
		}
		return tempStr;
	}

	/**
	 * Uses the same choiceReset rule as getChoices; the prediction count comes from
	 * setSpellingFilter.
	 */
	public int getTotalNum() {
		int allNum = 0;
		if (false == choiceReset) {
			allNum = totalChoicesNum;
		} else if (predictEnabled) {
			allNum = totalPredictsNum;
		}
		if (debugEnabled) {
			Log.d("PinyinDecode", "mTotalChoicesNum : " + totalChoicesNum
					+ "  mTotalPredictsNum : " + totalPredictsNum);
			Log.i("PinyinDecode", "getTotalNum : " + allNum);
		}

		return allNum;
	}

	public void finishChoice() {
		if (debugEnabled) {
			Log.i("PinyinChooseFinished will be set to:", "false");
		}
		choiceReset = false;
	}

	/**
	 * Characters past 40 are dropped, which keeps decodeInput within its 41-byte buffer. In pinyin
	 * mode nothing is added while the first spelling start offset is above 11. With fuzzy pinyin
	 * enabled, the whole buffer is corrected after each append, so typing 'n' after 'zhog' leaves
	 * 'zhong'.
	 */
	public void addChar(int ch) {
		if(debugEnabled){
			Log.i("addChar", "length : "+ pinyinBuffer.length());
		}
		if(debugEnabled){
			Log.i("addChar", "mT9on : "+t9Mode);
		}
		if (t9Mode == false && PinyinAPI.getSplStart()[0] > 11) {
			
		}
		else {
			if (pinyinBuffer.length() < 40) {
				pinyinBuffer.append((char) ch);
				if (debugEnabled) {
					Log.i("addChar", "The mPinyinStr after append : "
							+ pinyinBuffer);
				}
			}
			if (false == t9Mode && keyboard.getSettings().useFuzzyPinyin()) {
				fuzzyMap.applyFuzzy(pinyinBuffer);
			}
		}
	}

	/**
	 * Returns false and switches to prediction state when there is nothing to delete; otherwise it
	 * deletes through the API and returns true. In pinyin mode the API deletes at the last buffer
	 * offset, including the splitter once something is fixed. pinyinBuffer is not trimmed here,
	 * because updateDisplayString refills it from the API. In T9 mode the last key is removed and
	 * the buffer is shortened by one, never below zero.
	 */
	public boolean deleteChar() {
		boolean deleteOn = false;

		if (t9Mode == false && pinyinBuffer.length() == 0) {
			choiceReset = true;
		} else if (t9Mode == true
				&& (PinyinAPI.getComposingString() == null || PinyinAPI
						.getComposingString().length() == 0)) {
			choiceReset = true;
		} else {
			if (false == t9Mode) {
				int includeSplitter = 0;
				int lastFixedLen = fixedLen;
				int lastPos = pinyinBuffer.length() - 1;
				if (fixedLen > 0)
					includeSplitter = 1;
				totalChoicesNum = 0;
				totalChoicesNum = PinyinAPI.deleteSearch(lastPos, includeSplitter != 0);
				
				fixedLen = PinyinAPI.getFixedLen();
				if(debugEnabled){
					Log.i("delSearch", "imGetFixedLen(after delete):" + pinyinBuffer);
				}
				if(debugEnabled){
					Log.i("delSearch", "imDelSearch");
				}
				
				// A drop in the fixed length means a chosen hanzi was undone, so its text leaves
				// selectedChoices to keep the display in step.
				if (lastFixedLen != 0 && lastFixedLen > fixedLen) {
					if(debugEnabled){
						Log.i("delSearch", "it will delete a Hanzi");
					}
					selectedChoices.remove(selectedChoices.size()-1);
				}
			}
			else if (true == t9Mode) {
				totalChoicesNum = PinyinAPI.removeLastT9();
				pinyinBuffer
						.setLength((pinyinBuffer.length() != 0) ? pinyinBuffer
								.length() - 1 : 0);
			}
			updateDisplayString();

			if(debugEnabled){
				Log.i("delSearch", "What after del to show is:" + displayBuffer);
			}

			if(debugEnabled){
				Log.i("delSearch", "mPinyinStr(after delete):" + pinyinBuffer);
			}
			deleteOn = true;
		}
		return deleteOn;
	}

	/**
	 * Clears all session state and the API search, and sets choiceReset so that the next
	 * getChoices offers predictions.
	 */
	public void reset() {
		if(debugEnabled){
			Log.v("PinYIN", "reset some value");
		}
		validEnWord = null;
		displayBuffer.setLength(0);
		decodedDisplay.setLength(0);

		undecodedStr = "";
		fixedLen = 0;
		pinyinBuffer.setLength(0);
		totalChoicesNum = 0;
		PinyinAPI.resetSearch();

		selectedChoices.clear();
		choiceReset = true;
		positionArray = null;
		if (debugEnabled) {
			Log.v("PinYIN", "reset some end");
		}
	}

	/**
	 * Each char is narrowed to its low 8 bits, and a zero is written at index len, which is at
	 * most 40 as long as the buffer was filled through addChar.
	 */
	public void decodeInput() {
		if (decodeBuffer == null) {
			decodeBuffer = new byte[41];
		}
		int len = pinyinBuffer.length();
		for (int i = 0; i < len; ++i) {
			decodeBuffer[i] = (byte) pinyinBuffer.charAt(i);
		}
		decodeBuffer[len] = 0;
		
		if (t9Mode == false) {
			totalChoicesNum = PinyinAPI.imSearch(decodeBuffer, len);
		} else if (true == t9Mode) {
			totalChoicesNum = PinyinAPI.searchT9(decodeBuffer, len);
		}
		updateDisplayString();
	}

	private CharSequence validEnWord;
	private long lastTimestamp;
	private List<DictInfo> dictInfos;
	private List<String> enabledDicts;
	
	/**
	 * Passing false makes the current pinyin buffer the English candidate and passing true clears
	 * it. The word is the buffer object itself, so it follows later edits until
	 * buildHybridCandidates copies it.
	 */
	public void setValidEnWordEnabled(boolean on) {
		if (false == on) {
			validEnWord = pinyinBuffer;
			if (debugEnabled) {
				Log.d("Chinese - Engilish Hybrid",
						"Decoder setValidEnWord() now the validWord is  "
								+ validEnWord);
			}
		}else {
			validEnWord = null;
		}
	}

	private StringBuffer getSelectedString() {
		StringBuffer sb = new StringBuffer(100);
		for (int i = 0; i < selectedChoices.size(); i++) {
			sb.append((String) selectedChoices.get(i));
		}
		return sb;
	}

	/**
	 * Returns the live buffer, which the next display update clears and refills.
	 */
	public StringBuffer getDisplayBuffer() {
		return displayBuffer;
	}

	public StringBuffer getPinyinBuffer() {
		return pinyinBuffer;
	}

	public void syncDictionary() {
		pinyinApi.openExtDict(pinyinApi.getContactsPath());
	}

	public void saveUserDict() {
		pinyinApi.closeContactsList();
	}

	/**
	 * Flushes the PinyinAPI cache at most once every 30 seconds.
	 */
	public void checkTimeout() {
		// Example: with the window starting at time t, a call at t+20 s does nothing, while a call
		// at t+31 s flushes and restarts the window from then.
		long now = System.currentTimeMillis();
		if (now - lastTimestamp > 30000) {
			PinyinAPI.flushCache();
			lastTimestamp = now;
		}
	}

	public boolean  loadDictionary(final Context context) {
		return pinyinApi.loadContactsList(context);
	}

	public int getTotalChoicesNum() {
		if (debugEnabled) {
			Log.d("Pinyin","mTotalChoicesNum : " + totalChoicesNum);
		}
		return totalChoicesNum;
	}

	public void enableT9Mode() {
		this.t9Mode = true;
	}
	public String getPinyinPreview() {
		if(t9Mode) {
			return PinyinAPI.getSplidsT9();
		}
		else {
			return "";
		}
	}

	/**
	 * @return the predictEnabled
	 */
	public boolean isPredictEnabled() {
		return predictEnabled;
	}

	/**
	 * @return the learnEnabled
	 */
	public boolean isLearnEnabled() {
		return learnEnabled;
	}

	public void enableLearning() {
		learnEnabled = true; 
	}
	
	public void enablePrediction() {
		predictEnabled = true;
	}

	/**
	 * @return the t9Mode
	 */
	public boolean isT9ModeActive() {
		return t9Mode;
	}

	/**
	 * @return the choiceReset
	 */
	public boolean isChoiceReset() {
		return choiceReset;
	}

	public void setSpellingFilter(final String spelling) {
		// Only sets the prediction count that getTotalNum reports while choiceReset is set.
		totalPredictsNum = PinyinAPI.getPredictsNum(spelling);
	}
	
	public void selectSpelling(int selpos) {
		// Used in T9 mode; the new choice count from the API replaces the old one before the
		// display is rebuilt.
		totalChoicesNum = PinyinAPI.chooseSpellingT9(selpos); 
		if (debugEnabled){
	        Log.d("T999", "After select one spelling, mTotalChoicesNum is  : " + totalChoicesNum );
	    }		
	
		updateDisplayString();
	}
	
	public static AnySoftKeyboard getKeyboard() {
		return keyboard;
	}

	public static void setKeyboard(AnySoftKeyboard ims) {
		PinyinIme.keyboard = ims;
	}
}
