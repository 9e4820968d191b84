/*
 * Tracks which keyboard the input method shows, using two lazily filled arrays. languageKeyboards
 * has one slot per enabled InputLanguage in keyboardDefs and is indexed by lastSelectedIndex;
 * keyboardCache holds eight pages of symbol, number, phone and date layouts indexed by
 * keyboardIndex. resetPending says which array is current, and getCurrentKeyboard reads it. Public
 * switch methods first call getPendingKeyboard, which freezes switching while symbolMode is set.
 * They then move an index, build the keyboard if needed with "keyboard_size" metrics, and pass it
 * through applyKeyboard to the ime and updateInputView.
 */
package com.welrolix.keyboards;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

import com.quavatec.android.welrolix.AnyApplication;
import com.quavatec.android.welrolix.R;
import com.welrolix.AnySoftKeyboard;
import com.welrolix.keyboards.views.AnyKeyboardBaseView;
import com.welrolix.keyboards.views.AnyKeyboardView;
import com.welrolix.ui.settings.Keyboards;

import java.util.Arrays;
import java.util.List;

/**
 * This class handles the state and the instance to all loaded keyboards in any time.
 */
public final class KeyboardSwitcher {

    /**
     * Shared zero-length array. Both caches start as it and resetCaches returns them to it, so a
     * length of 0 tells reloadKeyboards to allocate.
     */
    public static final Keyboard[] EMPTY = new Keyboard[0];

    final AnySoftKeyboard ime;
    
    private boolean emotionShown = false;	/* emotion键盘是否显示 */
    public boolean complexShown = false;	/* complex键盘是否显示 */
    private boolean quickSettingsShown = false; /* quick settings面板是否显示 */
    private Keyboard savedKeyboard;	/* default null */
    
    private View quickSettingsView;
    private QuickSettings quickSettings;

    /**
     * Default shared preferences; the key metrics classes also read "width_type" through this
     * field.
     */
    final SharedPreferences prefs;

    private static String logTag = "ASK_KeySwitcher";

    /**
     * Mode last computed by getKeyboardMode. getCurrentKeyboard builds with it, so it follows the
     * most recent editor seen.
     */
    private int keyboardMode;

    /**
     * Slot of the current page in keyboardCache, 0 to 7; reloadKeyboards resets it to 0 when it is
     * out of range.
     */
    private int keyboardIndex = 0; 
    /**
     * Size preference the built language keyboards match. It is static, so every switcher instance
     * compares against the same value.
     */
    private static String lastKeyboardSize = "3";

    /**
     * Emoji page asked for by the last getEmojiKeyboard call; values 1 to 8 pick a layout.
     */
    private static int currentMode = 0;
	
    /**
     * This array contains the symbol keyboards. 符号键盘数组
     */
    private Keyboard[] keyboardCache = EMPTY;
    /**
     * Parallel to keyboardDefs; an entry stays null until getSizedKeyboard builds it.
     */
    private Keyboard[] languageKeyboards = EMPTY;

    // array of all the enabled keyboards
    private InputLanguage[] keyboardDefs = null;

    /**
     * Set to the negation of isPermanent on each keyboard the switch methods choose; isTemporary
     * reports it.
     */
    private boolean isTemporaryKeyboard = false;

    /**
     * While true, getPendingKeyboard makes every switching method re-apply and return the current
     * keyboard instead of moving. switchKeyboardAction sets it for the phone, date and number
     * pages and clears it for the others.
     */
    private boolean symbolMode = false;
    /**
     * Index into both languageKeyboards and keyboardDefs, persisted under "mLastSelectedKeyboard".
     */
    private int lastSelectedIndex = 0;
    private int engKeyboardIndex; // "英语键盘"数组 keyboardDefs中的位置
    
    /*********** the size-changed stuff ***********/
    private KeyMetrics keyMetrics;
    /**
     * Mode values read from integer resources; getKeyboardMode always returns one of these four.
     */
    private final int normalMode;
    private final int imMode;
    private final int urlMode;
    private final int emailMode;
    /**
     * True means the current keyboard is languageKeyboards[lastSelectedIndex]. False means it is
     * keyboardCache[keyboardIndex]. getCurrentKeyboard and every switching path branch on this.
     */
    private boolean resetPending = true;
    /**
     * Slots of keyboardCache, matching the cases in createKeyboard.
     */
    private final static int SYMBOL_KEYBOARD = 0;
    private final static int NUMBER_KEYBOARD = 3;
    private final static int PHONE_KEYBOARD = 4;
    private final static int CHINESE_SYMBOL_KEYBOARD = 6;
    private final static int CHINESE_ALT_SYMBOL_KEYBOARD = 7;
    
    /**
     * Set by setViews and null before then. The Boolean tags on mainView and candidateContainer
     * record which of them is the input view; updateInputView reads and flips them.
     */
    AnyKeyboardView mainView;
    LinearLayout candidateContainer;
    AnyKeyboardBaseView t9View;

    public KeyboardSwitcher(AnySoftKeyboard ime) {
        this.ime = ime;
        Resources resources = ime.getResources();

        prefs = PreferenceManager.getDefaultSharedPreferences(ime);
        final int configOrientation = resources.getConfiguration().orientation;
        // Restores the persisted selection. reloadKeyboards replaces it with the default
        // keyboard's index when an enabled definition has the default id.
        lastSelectedIndex = prefs.getInt("mLastSelectedKeyboard", 0);
        // Metrics for symbol pages and new language keyboards. If the static lastKeyboardSize
        // differs from the preference, the first getSizedKeyboard call recreates these metrics and
        // builds its keyboard afresh.
        keyMetrics = getSizedMetrics(prefs.getString("keyboard_size", "3"));
        normalMode = resources.getInteger(R.integer.keyboard_mode_normal);
        imMode = resources.getInteger(R.integer.keyboard_mode_im);
        urlMode = resources.getInteger(R.integer.keyboard_mode_url);
        emailMode = resources.getInteger(R.integer.keyboard_mode_email);
    }

    /**
     * "1", "2", "4" and "5" pick a size. Any other value, including the default "3", gives
     * DefaultKeyMetrics. getSizedKeyboard picks again when the preference changes.
     */
    private KeyMetrics getSizedMetrics(String sizePref) {
        Resources resources = ime.getResources();
        if (sizePref.equals("1"))
            return new SmallKeyMetrics(this, resources);
        else if (sizePref.equals("2"))
            return new MediumKeyMetrics(this, resources);
        else if (sizePref.equals("4"))
            return new LargeKeyMetrics(this, resources);
        else if (sizePref.equals("5"))
            return new ExtraLargeKeyMetrics(this, resources);
        else
        	return new DefaultKeyMetrics(this, resources);
    }

    /**
     * Returns the cached page in slot index, building it on first use with the given mode. It
     * calls reloadKeyboards first so keyboardCache has its eight slots, and index must be 0 to 7.
     * A cached page is returned as is even when mode differs. keyboardIndex changes here only when
     * a page is built, which is why cycleKeyboard and getNextKeyboard set it before calling.
     */
    private synchronized Keyboard createKeyboard(int index, int mode) {
        reloadKeyboards(false);
        Keyboard keyboard = keyboardCache[index];
        if (keyboard == null) {
            switch (index) {
                case 0:
                    // With the sixteen-key setting on, slots 0 and 1 are built from the
                    // sixteen-key layout, with the full layout passed as a second resource.
                    if (AnyApplication.getSettings().useSixteenKeySymbols()) {
                        keyboard = new ModeKeyboard(ime, R.xml.symbols_16keys, R.xml.symbols, "symbols_keyboard", mode);
                    } else {
                        keyboard = new ModeKeyboard(ime, R.xml.symbols, R.string.symbols_keyboard, "symbols_keyboard", mode, false);
                    }
                    break;
                case 1:
                    if (AnyApplication.getSettings().useSixteenKeySymbols()) {
                        keyboard = new ModeKeyboard(ime, R.xml.symbols_alt_16keys, R.xml.symbols_alt, "symbols_keyboard", mode);
                    } else {
                        keyboard = new ModeKeyboard(ime, R.xml.symbols_alt, R.string.symbols_keyboard, "alt_symbols_keyboard", mode, false);
                    }
                    break;
                case 2:
                    keyboard = new ModeKeyboard(ime, R.xml.simple_alt_numbers, R.string.symbols_keyboard, "alt_numbers_symbols_keyboard", mode, false);
                    break;
                case 3:
                    keyboard = new ModeKeyboard(ime, R.xml.simple_numbers, R.string.symbols_keyboard, "numbers_symbols_keyboard", mode, false);
                    break;
                case 4:
                    keyboard = new ModeKeyboard(ime, R.xml.simple_phone, R.string.symbols_keyboard, "phone_symbols_keyboard", mode, true);
                    break;
                case 5:
                    keyboard = new ModeKeyboard(ime, R.xml.simple_datetime, R.string.symbols_keyboard, "datetime_symbols_keyboard", mode, false);
                    break;
                case 6:
                    keyboard = new ModeKeyboard(ime, R.xml.symbols_chinese, R.string.symbols_keyboard, "symbols_keyboard", mode, false);
                    break;
                case 7:
                	keyboard = new ModeKeyboard(ime, R.xml.symbols_chinese_alt, R.string.symbols_keyboard, "symbols_keyboard", mode, false);
                	break;
            }
            // Cached so later calls return this same instance until resetCaches or
            // clearUnusedKeyboards drops it.
            keyboardCache[index] = keyboard;


            keyboardIndex = index;
            // With a view attached, a new keyboard is measured by the view's theme key metrics and
            // shown at once. Without one it takes keyMetrics.
            if (this.mainView != null){
                keyboard.applyMetrics(mainView.getKeyMetrics());
                ime.setKeyboard(keyboard);
                updateInputView(keyboard);
            }
            else
                keyboard.applyMetrics(keyMetrics);
        }
        return keyboard;

    }

    /**
     * Applies the editor's attributes, makes the keyboard the ime's current one and installs it in
     * the matching view. It then returns its argument so callers can return it in one step.
     */
    private Keyboard applyKeyboard(EditorInfo attribute, Keyboard keyboard) {
        if (ime != null) {
            ime.getResources();
            keyboard.applyEditorInfo(attribute);
            ime.setKeyboard(keyboard);
            updateInputView(keyboard);
        }
        return keyboard;
    }

    /**
     * Moves to the next language keyboard, wrapping at the end, then persists the choice and shows
     * it. With sendkey set, it keeps stepping until it reaches a KeyEventSender.
     */
    private Keyboard selectNextKeyboard(EditorInfo attribute, boolean sendkey) {
        Keyboard tempKeyboard = getPendingKeyboard(attribute);
        if (tempKeyboard != null) {
            return tempKeyboard;
        }
        final int layerCount = getLanguageKeyboards().length;
        // From a language keyboard, or with immediate switch off, the index steps by one. When
        // leaving symbols with immediate switch on, the index is kept, so the language keyboard
        // shown before the symbols comes back.
        if (true == resetPending || !AnySoftKeyboard.isImmediateSwitch())  {
            lastSelectedIndex++;
        }
        // Marks the language side current before getSizedKeyboard and applyKeyboard run.
        resetPending = true;
        // Wraps around: with 3 keyboards, index 2 steps to 3 and becomes 0.
        if (lastSelectedIndex >= layerCount) {
            lastSelectedIndex = 0;
        }

        Keyboard keyboard = getSizedKeyboard(lastSelectedIndex, getKeyboardMode(attribute));
        // The symbol slot goes back to 0 while a language keyboard is current.
        keyboardIndex = 0;
        // look for the next keyboard that sends key events, at most one full round
        if (sendkey){
            int tempIndex = 0;
            // tempIndex caps the search at layerCount steps. With 3 keyboards, starting at 1 and
            // none a KeyEventSender, the loop visits 2, 0 and 1 and keeps keyboard 1.
            while(!(keyboard instanceof KeyEventSender) && tempIndex < layerCount){
                lastSelectedIndex++;
                if (lastSelectedIndex >= layerCount) {
                	lastSelectedIndex = 0;
                }
                keyboard = getSizedKeyboard(lastSelectedIndex, getKeyboardMode(attribute));
                tempIndex++;
            }
        }

        isTemporaryKeyboard = !keyboard.isPermanent();
        SharedPreferences.Editor editor = prefs.edit();
        // The emoji keyboard's index is never saved; 0 is written in its place.
        if (!keyboard.getName().equals(ime.getResources().getString(R.string.emoji_keyboard))){
            editor.putInt("mLastSelectedKeyboard", lastSelectedIndex); 
        }else {
            editor.putInt("mLastSelectedKeyboard", 0); 
        }
        // commit writes the preferences before returning, on the calling thread.
        editor.commit();
        return applyKeyboard(attribute, keyboard);
    }

    /**
     * Shows the keyboard in the T9 view when it carries the t9py name, otherwise in the main view.
     * setInputView runs only when the tag says the other view is installed, so repeated calls just
     * swap keyboards. The tags must already hold Booleans, because a null tag throws when unboxed.
     */
    private void updateInputView(Keyboard tempKeyboard) {

        if (tempKeyboard.getNameResId() == R.string.t9py){
            // If any of the three views is missing, a T9 keyboard is not shown in any view.
            if(t9View != null && candidateContainer != null && mainView != null){
                t9View.setKeyboard(tempKeyboard);
                // reset widgets update
                if (!(Boolean)(candidateContainer.getTag())){
                    // A view can have only one parent, so it is detached before setInputView takes
                    // it.
                    ViewParent daddy = candidateContainer.getParent();
                    if (daddy != null && (daddy instanceof ViewGroup)) {
                        ((ViewGroup)daddy).removeView(candidateContainer);
                    }
                    ime.setInputView(candidateContainer);
                    candidateContainer.setTag(true);
                    mainView.setTag(false);
                }
            }
        }else{
            // Only these two views are needed here; t9View may be null.
            if(mainView != null && candidateContainer != null){
                mainView.setKeyboard(tempKeyboard);
                // reset widgets update
                if (!(Boolean)(mainView.getTag())){
                    ViewParent daddy = mainView.getParent();
                    if (daddy != null && daddy instanceof ViewGroup) {
                        ((ViewGroup)daddy).removeView(mainView);
                    }
                    ime.setInputView(mainView);
                    candidateContainer.setTag(false);
                    mainView.setTag(true);
                }
            }
        }
    }

    /**
     * Create keyboard cache if no value found. No action if current keyboard cache not null.
     */

    private synchronized Keyboard getSizedKeyboard(int keyboardId, int mode){
        // Ids past the end fall back to 0: with 3 keyboards, id 5 gives keyboard 0.
        final Keyboard[] tempKeyboard = getLanguageKeyboards();
        if (keyboardId >= tempKeyboard.length) {
            keyboardId = 0;
        }
        Keyboard keyboard = null;
        final String test_size = prefs.getString("keyboard_size", "3");
        // A built keyboard is reused only while the size preference matches lastKeyboardSize and
        // its mode matches. On a size change, the metrics are replaced and keyboard stays null, so
        // this slot is rebuilt.
        if (test_size.equals(lastKeyboardSize)) {
            keyboard = tempKeyboard[keyboardId];
        }else {
            lastKeyboardSize = test_size;
            keyMetrics = getSizedMetrics(test_size);
        }
        Resources res = ime.getResources();
        // Size "1" sizes language keyboards with AltKeyMetrics, while keyMetrics, a
        // SmallKeyMetrics in that case, is used for the other keyboards built here.
        if (test_size.equals("1") ){
        	KeyMetrics m = new AltKeyMetrics(this, res);
        	if (null == keyboard || keyboard.getMode() != mode ) {
        		// keyboardDefs and languageKeyboards have the same length, so the id indexes both.
        		tempKeyboard[keyboardId] = keyboardDefs[keyboardId].buildKeyboard(ime, mode);
        		keyboard = tempKeyboard[keyboardId];
        		// With a view attached, the new keyboard goes straight to the ime and main view,
        		// bypassing updateInputView.
        		if (mainView != null) {
        			keyboard.applyMetrics(m);
        			ime.setKeyboard(keyboard);
        			mainView.setKeyboard(keyboard);
        		} else {
        			keyboard.applyMetrics(m);
        		}
        	}
        } else if (null == keyboard || keyboard.getMode() != mode ) {
            tempKeyboard[keyboardId] = keyboardDefs[keyboardId].buildKeyboard(ime, mode);
            keyboard = tempKeyboard[keyboardId];
            if (mainView != null) {
                keyboard.applyMetrics(keyMetrics);
                ime.setKeyboard(keyboard);
                mainView.setKeyboard(keyboard);
            } else
                keyboard.applyMetrics(keyMetrics);
        }
        return keyboard;

    }

    /**
     * Only the variation bits of inputType are compared. Subject, short and long message fields
     * map to imMode, URIs to urlMode and email addresses to emailMode; anything else, or a null
     * editor, gives normalMode. The result is also kept in keyboardMode.
     */
    private int getKeyboardMode(EditorInfo attribute){
        if(attribute == null){
            keyboardMode = normalMode;
        }else{
            switch (attribute.inputType & EditorInfo.TYPE_MASK_VARIATION) {
            case EditorInfo.TYPE_TEXT_VARIATION_EMAIL_SUBJECT:
            case EditorInfo.TYPE_TEXT_VARIATION_SHORT_MESSAGE:
            case EditorInfo.TYPE_TEXT_VARIATION_LONG_MESSAGE:
                keyboardMode = imMode;
                break;
            case EditorInfo.TYPE_TEXT_VARIATION_URI:
                keyboardMode = urlMode;
                break;
            case EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS:
                keyboardMode = emailMode;
                break;
            default:
                keyboardMode = normalMode;
            }
        }
        return keyboardMode;
    }

    /**
     * While symbolMode is set, re-applies the current keyboard and returns it, and every caller
     * then returns at once without switching; otherwise it returns null.
     */
    private Keyboard getPendingKeyboard(EditorInfo attribute) {
        if (symbolMode) {
            final Keyboard currentKeyboard = getCurrentKeyboard();
            isTemporaryKeyboard = !currentKeyboard.isPermanent();
            return applyKeyboard(attribute, currentKeyboard);
        }
        return null;
    }

    /**
     * Picks the next symbol page, marks the symbol side current and shows it.
     */
    private Keyboard cycleKeyboard(EditorInfo attribute){
        final Keyboard tempKeyboard = getPendingKeyboard(attribute);
        if (tempKeyboard != null) {
            return tempKeyboard;
        }
        // Chinese input alternates slots 6 and 7 while on symbols with cycling on; every other
        // case opens slot 6.
        if (ime.isChineseInput()){	// 中文键盘
        	if (AnyApplication.getSettings().isSymbolsCycleEnabled()) {
        		if (!resetPending) {
	        		if (keyboardIndex == CHINESE_ALT_SYMBOL_KEYBOARD){
	        			keyboardIndex = CHINESE_SYMBOL_KEYBOARD;
	        		}else if (keyboardIndex == CHINESE_SYMBOL_KEYBOARD)
	        			keyboardIndex = CHINESE_ALT_SYMBOL_KEYBOARD;
	        		else
	        			keyboardIndex = CHINESE_SYMBOL_KEYBOARD;
        		} else
        			keyboardIndex = CHINESE_SYMBOL_KEYBOARD;
        	} else
        		keyboardIndex = CHINESE_SYMBOL_KEYBOARD;
        }else
        if (AnyApplication.getSettings().isSymbolsCycleEnabled()){
        	// Coming from a language keyboard opens slot 0. On symbols, slot 0 goes to 1 and any
        	// other slot goes back to 0, so both 1 and the number page 3 give 0.
        	if (resetPending)
                keyboardIndex = SYMBOL_KEYBOARD;
            else
            if (keyboardIndex <= SYMBOL_KEYBOARD) 
                keyboardIndex++;
            else
                keyboardIndex = SYMBOL_KEYBOARD;
        } else
        	keyboardIndex = SYMBOL_KEYBOARD;
        // Set before createKeyboard so getCurrentKeyboard already reads keyboardCache.
        resetPending = false;
        return applyKeyboard(attribute, createKeyboard(keyboardIndex, getKeyboardMode(attribute)));
    }

    /** Loads the keyboards if needed and gives the language keyboards. */
    private Keyboard[] getLanguageKeyboards() {
        this.reloadKeyboards(false);
        return languageKeyboards;
    }

    /**
     * Drops every built keyboard. The next reloadKeyboards sees empty arrays, re-reads the
     * definitions and allocates fresh slots.
     */
    private synchronized void resetCaches() {
        keyboardCache = EMPTY;
        languageKeyboards = EMPTY;
    }

    /**
     * On a symbol page, flips to its partner page and shows it: Chinese input swaps 6 and 7,
     * otherwise 0 and 1 swap and any other slot goes to 0. On a language keyboard, it returns the
     * current keyboard without applying it.
     */
    public final Keyboard getNextKeyboard(EditorInfo attribute) {
        Keyboard currentKeyboard = getPendingKeyboard(attribute);

        if (currentKeyboard != null) {
            return currentKeyboard;
        }
        // Called before the branch, so it may build the current keyboard even when the flip then
        // replaces it.
        currentKeyboard = getCurrentKeyboard();

        if(!resetPending){
            if (ime.isChineseInput()){
            	if (keyboardIndex == CHINESE_ALT_SYMBOL_KEYBOARD){
	        		keyboardIndex = CHINESE_SYMBOL_KEYBOARD;
	        	}else if (keyboardIndex == CHINESE_SYMBOL_KEYBOARD)
	        		keyboardIndex = CHINESE_ALT_SYMBOL_KEYBOARD;
	        	else
	        		keyboardIndex = CHINESE_SYMBOL_KEYBOARD;
            }else{		
	            if (keyboardIndex == 0) {
	                keyboardIndex = 1;
	            }else{
	                keyboardIndex = 0;
	            }
            }

	        currentKeyboard = createKeyboard(keyboardIndex, getKeyboardMode(attribute));
	        return applyKeyboard(attribute, currentKeyboard);
        }

        return currentKeyboard;
    }

    /**
     * Maps mode through ModeIndexMap.modeIndexes at mode - 1, so mode must be at least 1 and
     * inside that table.
     */
    public final Keyboard getKeyboardForMode(EditorInfo attribute, int mode) {
    	Keyboard keyboard = null;
    	int layerCount = 0;
    	
    	// The loop repeats only through continue in cases 6 and 7, which rewrite mode from
    	// resetPending and dispatch again. Every other case leaves through the break after the
    	// switch.
    	while (true) {
    		keyboard = getPendingKeyboard(attribute);
            if (keyboard != null) {
                return keyboard;
            }
    		
		    switch (ModeIndexMap.modeIndexes[mode - 1]) {
			case 1:
				// MODE_LOOP passes sendkey, so only a KeyEventSender is stopped on.
				keyboard = selectNextKeyboard(attribute, mode == KeyboardConstants.MODE_LOOP);
				break;
			case 2:
				keyboard = selectNextKeyboard(attribute, mode == KeyboardConstants.MODE_LOOP);
				break;
			case 3:
				keyboard = cycleKeyboard(attribute);
				break;
			case 7:
				// On a language keyboard this becomes MODE_ALT and on symbols MODE_MAIN; case 6
				// does the reverse.
				mode = resetPending ? KeyboardConstants.MODE_ALT
						: KeyboardConstants.MODE_MAIN;
				continue;
			case 6:
				mode = resetPending ? KeyboardConstants.MODE_MAIN
						: KeyboardConstants.MODE_ALT;
				continue;
			case 4:
			case 5:
				layerCount = getLanguageKeyboards().length;
				// Read after getLanguageKeyboards has run reloadKeyboards, so the cache is
				// allocated with 8 slots and Chinese input treats slot 7 as the last page.
				int cacheCount = keyboardCache.length;
				// Walks the language keyboards, then the symbols. With 3 keyboards, index 0 goes
				// to 1, while index 2 resets to 0 and opens symbols. On symbols, the last page
				// that cycleKeyboard gives (slot 7 for Chinese input, else slot 1; with symbol
				// cycling off the only page) leads back to the language keyboards.
				if (true == resetPending) {
					if (lastSelectedIndex >= layerCount - 1) {
						lastSelectedIndex = 0;
						keyboard = cycleKeyboard(attribute);
					} else {
						keyboard = selectNextKeyboard(attribute, false);
					}
				} else if (keyboardIndex >= (ime.isChineseInput() ? cacheCount - 1 : SYMBOL_KEYBOARD + 1)
						|| !AnyApplication.getSettings().isSymbolsCycleEnabled()) {
					// Back on the language side, the symbol slot restarts at 0.
					keyboardIndex = 0;
					keyboard = selectNextKeyboard(attribute, false);
				} else {
					keyboard = cycleKeyboard(attribute);
				}
				break;
			default:
				keyboard = selectNextKeyboard(attribute, false);
				break;
		    } /* end switch, */
		    break;
        }	// end while();
    	
    	return keyboard;
    }
    
    /**
     * Finds the language keyboard whose id equals rId, then persists and shows it, or returns null
     * when none matches. Each keyboard up to the match is built if needed, and with a view
     * attached each build is also handed to the ime and main view.
     */
    public final Keyboard getKeyboardById(EditorInfo attribute, String rId) {
        Keyboard keyboard; // current keyboard for return temporally

        keyboard = getPendingKeyboard(attribute);

        if(keyboard != null){
            return keyboard;
        }

        int layerCount;

        layerCount = getLanguageKeyboards().length;
        for (int index = 0; index < layerCount; index++) {
        	keyboard = getSizedKeyboard(index, getKeyboardMode(attribute));
        	
        	// The scan runs in index order, so the first keyboard with a matching id wins.
        	if (keyboard.getKeyboardId().equals(rId)) {
        		resetPending = true;
        		lastSelectedIndex = index;
        		
                SharedPreferences.Editor editor = prefs.edit();
                if (!keyboard.getName().equals(ime.getResources().getString(R.string.emoji_keyboard))){
                    editor.putInt("mLastSelectedKeyboard", lastSelectedIndex); 
                }else {
                    editor.putInt("mLastSelectedKeyboard", 0); 
                }
                editor.commit();
                
                // The symbol slot restarts at 0, as in selectNextKeyboard.
                keyboardIndex = 0;
                isTemporaryKeyboard = !keyboard.isPermanent();
                return applyKeyboard(attribute, keyboard);
            }
        }
        return null;
    }

    /**
     * Opens the page an action number asks for: 2 gives symbols, 3 phone, 7 date and 8 numbers.
     * Actions 4 and 5 leave a "Unicode" keyboard for the first "Latin" definition, and any other
     * value returns to the last language keyboard. Nothing changes while the ime locks switching.
     */
    public final void switchKeyboardAction(int action, EditorInfo attribute){
        if (ime.isKeyboardSwitchLocked())
            return;
        Keyboard tempKeyboard = null;
        switch (action) {
            case 2:
                tempKeyboard = createKeyboard(SYMBOL_KEYBOARD, getKeyboardMode(attribute));
                resetPending = false;
                symbolMode = false;
                break;
            case 3:
                tempKeyboard = createKeyboard(PHONE_KEYBOARD, getKeyboardMode(attribute));
                resetPending = false;
                // The phone, date and number pages set symbolMode, so later switch requests keep
                // returning that page until an action clears it.
                symbolMode = true;
                break;
            case 4:
            case 5:
            {
              // from a "Unicode" keyboard switch to the first "Latin" keyboard
              Keyboard keyChar = getCurrentKeyboard();
              String tempLocket = keyChar.getLocaleName();
              if (tempLocket.equals("Unicode")){
            	  int tempIndex = -1;
            	  if (null != keyboardDefs ){
		            	  for( int index=0; index<keyboardDefs.length ; index++) {     
			                  if (keyboardDefs[index].getScriptName().equals("Latin")) {
			                      tempIndex = index;
			                      break;
			                  }
		        		  }
            	  }
                  // With no Latin definition, or when the current keyboard is not "Unicode",
                  // control falls through to the default branch.
                  if (tempIndex >= 0) {
                	  tempKeyboard = getSizedKeyboard(tempIndex, getKeyboardMode(attribute));
                	  lastSelectedIndex = tempIndex;
                	  symbolMode = false;
                	  resetPending = true;
                	  break;
                  }
              }
            }
            // fall through
            default:
                symbolMode = false;
                tempKeyboard = getSizedKeyboard(lastSelectedIndex, getKeyboardMode(attribute));
                resetPending = true;
                break;
            case 7:
            	// Slot 0 + 5 = 5, the page createKeyboard builds from simple_datetime.
            	tempKeyboard = createKeyboard(SYMBOL_KEYBOARD + 5, getKeyboardMode(attribute));
                resetPending = false;
                symbolMode = true;
                break;
            case 8:
                	tempKeyboard = createKeyboard(NUMBER_KEYBOARD, getKeyboardMode(attribute));
                    resetPending = false;
                    symbolMode = true;
                    break;
        }
        // Falls back to the last language keyboard when no branch produced one.
        if(tempKeyboard == null){
            tempKeyboard = getSizedKeyboard(lastSelectedIndex, getKeyboardMode(attribute));
        }
        ime.getResources();
        tempKeyboard.applyEditorInfo(attribute);
        ime.setKeyboard(tempKeyboard);
        if (mainView != null){
            updateInputView(tempKeyboard);
        }
    }

    /**
     * With all three views given, forces a reload so every keyboard is rebuilt once views exist.
     * Passing any null only stores the references and keeps the caches.
     */
    public final void setViews(AnyKeyboardView mainView, LinearLayout candidateContainer, AnyKeyboardBaseView t9View){
        this.mainView = mainView;
        this.candidateContainer = candidateContainer;
        this.t9View = t9View;
        if (mainView != null && candidateContainer != null && t9View != null){
            quickSettingsShown = false;
            reloadKeyboards(true);
        }
    }
    /**
     * force drops both caches and clears the emotion and complex flags. keyboardDefs is re-read
     * only when languageKeyboards is empty.
     */
    public final synchronized void reloadKeyboards(final boolean force) {
        String defaultId = Keyboards.getDefaultKeyboard();
        if (ime != null) {
        	
            if (force) {
                resetCaches();
                emotionShown = false;
                complexShown = false;
            }

            // Nothing is rebuilt unless forced or one of the arrays is empty.
            if (force || languageKeyboards.length == 0 || keyboardCache.length == 0) {
                if (languageKeyboards.length == 0) {
                	// 获取keyboardDefs键盘布局
                    keyboardDefs = InputLanguages.getLanguages(ime).toArray(new InputLanguage[0]);
                    
                    // get english keyboard index
                    int tempIndex = -1;
                    
                    if (null != keyboardDefs) 
                    for(int index=0 ; index<keyboardDefs.length ; index++){
                        // Takes the first definition with the eng_keyboard label; the index stays
                        // -1 when none has it.
                        if (keyboardDefs[index].getLabelResId() == R.string.eng_keyboard){
                            tempIndex = index;
                            break;
                        }
                    }
                    engKeyboardIndex = tempIndex;

                    // one slot per enabled keyboard; select the default one
                    languageKeyboards = new Keyboard[keyboardDefs.length];
                    // There is no break, so if several definitions share the default id, the last
                    // one is selected.
                    for(int index=0 ; index<keyboardDefs.length ; index++){
                        if (keyboardDefs[index].getId().equals(defaultId))
                            lastSelectedIndex = index;
                    }
                    // Clamps a saved index that no longer fits: a saved 4 with 3 enabled keyboards
                    // gives 0.
                    if (lastSelectedIndex >= languageKeyboards.length) {
                        lastSelectedIndex = 0;
                    }
                }

                if (keyboardCache.length == 0 ) {
                	// Eight slots, one per case in createKeyboard.
                	keyboardCache = new Keyboard[8];
                	if (keyboardIndex >= keyboardCache.length) {
                        keyboardIndex = 0;
                    }
                }
                
                // Only a request; the runtime may collect the dropped keyboards later.
                System.gc();
            }
        }
    }

    /**
     * Loads the definitions first if needed and returns the field itself.
     */
    public final synchronized InputLanguage[] getKeyboardDefs(){
        this.reloadKeyboards(false);
        return  keyboardDefs;
    }

    /** The enabled input languages. */
    public final List<InputLanguage> getInputLanguages() {
        // Arrays.asList gives a fixed-size list backed by that array.
        return Arrays.asList(getKeyboardDefs());
    }

    /** No layout is right-to-left. */
    public final boolean isRightToLeft() {
        return false;
    }

    /** The keyboard width: the screen width, or two thirds of it when "width_type" is "not_full". */
    final int getKeyboardWidth() {
        final int screenWidth = ime.getResources().getDisplayMetrics().widthPixels;
        // Multiplication comes first: 1001 pixels give 2002 / 3 = 667, not 1001 / 3 * 2 = 666.
        return prefs.getString("width_type", "full").equals("not_full") ? screenWidth * 2 / 3 : screenWidth;
    }

    /**
     * Builds one of eight emoji layouts, chosen by itemIndex 1 to 8, when a language keyboard is
     * current. On a symbol page, it returns the current keyboard without applying it. The page is
     * built fresh on each call and not cached, and getCurrentKeyboard keeps reporting the language
     * keyboard.
     */
    public final Keyboard getEmojiKeyboard(EditorInfo attribute, int itemIndex) {
    	currentMode = itemIndex;
        Keyboard keyboard = getPendingKeyboard(attribute);
        if (keyboard != null)
            return keyboard;

        keyboard = getCurrentKeyboard();
        if (resetPending){
            switch (currentMode) {
            case 1:
                keyboard = new ModeKeyboard(ime, R.xml.emojikbd, R.string.emoji_keyboard, "emoji_keyboard", getKeyboardMode(attribute), false);
                break;
            case 2:
                keyboard = new ModeKeyboard(ime, R.xml.emojikbd2, R.string.emoji_keyboard, "emoji_keyboard", getKeyboardMode(attribute), false);
                break;
            case 3:
                keyboard = new ModeKeyboard(ime, R.xml.emojikbd3, R.string.emoji_keyboard, "emoji_keyboard", getKeyboardMode(attribute), false);
                break;
            case 4:
                keyboard = new ModeKeyboard(ime, R.xml.emojikbd4, R.string.emoji_keyboard, "emoji_keyboard", getKeyboardMode(attribute), false);
                break;
            case 5:
                keyboard = new ModeKeyboard(ime, R.xml.emojikbd5, R.string.emoji_keyboard, "emoji_keyboard", getKeyboardMode(attribute), false);
                break;
            case 6:
                keyboard = new ModeKeyboard(ime, R.xml.emojikbd6, R.string.emoji_keyboard, "emoji_keyboard", getKeyboardMode(attribute), false);
                break;
            case 7:
                keyboard = new ModeKeyboard(ime, R.xml.emojikbd7, R.string.emoji_keyboard, "emoji_keyboard", getKeyboardMode(attribute), false);
                break;
            case 8:
                keyboard = new ModeKeyboard(ime, R.xml.emojikbd8, R.string.emoji_keyboard, "emoji_keyboard", getKeyboardMode(attribute), false);
                break;
            }
            // An itemIndex outside 1 to 8 leaves keyboard as the current one, which then gets
            // keyMetrics and is applied again.
            keyboard.applyMetrics(keyMetrics);
            return applyKeyboard(attribute, keyboard);
        }
        return keyboard;
    }

    /**
     * The first call saves the current keyboard and shows a newly built complex keyboard; the next
     * call restores the saved one. savedKeyboard is shared with the emotion and quick settings
     * toggles, so opening one of those in between replaces what is restored.
     */
    public final void toggleComplexKeyboard(EditorInfo attribute) {
    	// Cleared on every call, whether opening or closing.
    	AnyApplication.complexKeyboardPending = false;
    	if (!complexShown) {
    		savedKeyboard = getCurrentKeyboard();
    		Keyboard keyboard = new ModeKeyboard(ime, R.xml.complex, R.string.complex, "complexKeyboard", getKeyboardMode(attribute), false);
    		keyboard.applyMetrics(keyMetrics);
    		applyKeyboard(attribute, keyboard);
    		complexShown = true;
    	}else {
    		applyKeyboard(attribute, savedKeyboard);
    		complexShown = false;
    	}
    	// Cleared on both branches, so after a complex toggle the next emotion toggle opens the
    	// emotion keyboard.
    	emotionShown = false;
    }

    public final boolean isResetPending(){
        return resetPending;
    }
    
    /**
     * Shows the full screen handwriting keyboard.
     */
    public final void showHandwriting() {
    	EditorInfo attribute = ime.getCurrentInputEditorInfo();
        Keyboard keyboard = new HandwritingKeyboard(ime, ime.getApplicationContext(), R.xml.handwriting_fullscreen, R.xml.handwriting_fullscreen, "handwritingKeyboard", R.string.handwriting_fullscreen, -1, -1, null, null, null, getKeyboardMode(attribute), null, "Unicode", "\u5beb");
    	// Built fresh on each call and not cached; getCurrentKeyboard still reports the keyboard
    	// chosen by the switch state.
    	keyboard.applyMetrics(keyMetrics);
        applyKeyboard(attribute, keyboard);
    }

    /**
     * mainView must be set when showing, since its height sizes the panel. savedKeyboard is
     * recomputed on both calls, so hiding restores whatever the switch state points to. If
     * building the panel throws, quickSettingsShown stays false and the next call tries to show it
     * again.
     */
    public final void toggleQuickSettings(EditorInfo attribute){
        // tempKeyboard for record keyBoardType.
        savedKeyboard = getCurrentKeyboard();
        if (!quickSettingsShown){
        	int panelHeight = mainView.getHeight();
	    	try {
				quickSettings = new QuickSettings(ime, panelHeight);
				quickSettingsView = quickSettings.getRootView();
				
				// The candidates strip is hidden while the panel is the input view and shown again
				// when it is hidden.
				ime.setCandidatesViewShown(false);
		        ime.setInputView(quickSettingsView);
				quickSettingsShown = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
        }else{
            quickSettingsShown = false;
            ime.setCandidatesViewShown(true);
            ime.setInputView(mainView);
            applyKeyboard(attribute, savedKeyboard);
            // Passing true as restarting makes the ime set the input view up again for the editor,
            // with the restored keyboard in place.
            ime.onStartInputView(attribute, true);
        }
    }
    /**
     * Applies every definition labelled handwriting in order, so with several the last one stays
     * shown. It uses each definition's own keyboard, applies no metrics here, and leaves
     * lastSelectedIndex and resetPending as they are.
     */
    public final void showHandwritingKeyboards(){
        InputLanguage[] keyboardDefs = getKeyboardDefs();
        EditorInfo attribute = ime.getCurrentInputEditorInfo();
        for(InputLanguage keyboardDef: keyboardDefs ){
            if (keyboardDef.getLabelResId() == R.string.handwriting){
                applyKeyboard(attribute, keyboardDef.getKeyboard());
            }
        }
    }

    /**
     * Same save-and-restore pattern as toggleComplexKeyboard, sharing savedKeyboard, but it leaves
     * complexShown unchanged.
     */
    public final void toggleEmotionKeyboard(EditorInfo attribute) {
    	if (!emotionShown) {
            savedKeyboard = getCurrentKeyboard();
            Keyboard keyboard = new ModeKeyboard(ime, R.xml.emotion, R.string.emotion, "emotionKeyboard", getKeyboardMode(attribute), false);
            keyboard.applyMetrics(keyMetrics);
    		applyKeyboard(attribute, keyboard);
			emotionShown = true;
		}else {
			applyKeyboard(attribute, savedKeyboard);
			emotionShown = false;
		}
    }

    /**
     * 获得当前的输入法键盘
     */
    public final Keyboard getCurrentKeyboard() {
        // May build the keyboard; the symbol side is built with the last mode from
        // getKeyboardMode.
        if (!this.resetPending) {
            return createKeyboard(keyboardIndex, keyboardMode);
        } else {
            return getSizedKeyboard(this.lastSelectedIndex, keyboardMode);
        }
    }

    /* 判断是否显示quick settings面板 */
    public final boolean isQuickSettingsShown() {
    	return quickSettingsShown;
    }

    /* 判断是否显示表情键盘 */
    public final boolean isEmotionShown() {
        return emotionShown;
    }

    /* releases every cached keyboard except the current one */
    public final void clearUnusedKeyboards() {
    	// The current symbol page is kept only while symbols are current;
    	// languageKeyboards[lastSelectedIndex] is kept in either case.
    	if( keyboardCache != null){
	        for (int index = 0; index < keyboardCache.length; index++) {
	            if (keyboardCache[index] != null) {
	                if (!resetPending && keyboardIndex == index)
	                    continue;
	                keyboardCache[index] = null;
	            }
	        }
            for (int index = 0; index < languageKeyboards.length; index++) {
                if (languageKeyboards[index] != null) {
                    if ( lastSelectedIndex == index)
                        continue;
                    languageKeyboards[index] = null;
                }
            }
    	}
    }

    public final boolean isTemporary(){
        return isTemporaryKeyboard;
    }

    /**
     * 返回是否还可以切換输入法
     */
    public final boolean canCycleKeyboards() {
        // True only on a language keyboard with three or more enabled keyboards and cycling on;
        // with exactly 2 it is false.
        return (resetPending && getLanguageKeyboards().length > 2 && AnyApplication.getSettings().isKeyboardCycleEnabled());
    }

	/**
	 * Returns the input view currently in use.
	 */
	public final View getInputView() {
		// mainView is returned whenever the container is null or not shown, so this is null before
		// setViews.
		return (candidateContainer != null && candidateContainer.isShown()) ? candidateContainer
				: mainView;
	}

    /**
     * Applies the first definition labelled t9py and returns it, or returns null when none is
     * enabled. It uses the definition's own keyboard, with no metrics applied here.
     */
    public final Keyboard getT9Keyboard(){
        Keyboard eke = null;
        InputLanguage[] keyboardDefs = getKeyboardDefs();
        for(InputLanguage keyboardDef: keyboardDefs ){
            if (keyboardDef.getLabelResId() == R.string.t9py){
                EditorInfo attribute = ime.getCurrentInputEditorInfo();
                eke = applyKeyboard(attribute, keyboardDef.getKeyboard());
                break;
            }
        }
        return eke;
    }
}
