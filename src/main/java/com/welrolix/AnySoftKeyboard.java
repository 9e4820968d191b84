/*
 * Runs the input method. onCreate builds the KeyboardSwitcher, InputModeManager and
 * KeyActionDispatcher, and onCreateInputView and onCreateCandidatesView later inflate the views
 * and wire them back to this service. Screen keys and mapped hardware keys both end in onKey,
 * which handles the control codes itself and passes the rest to the dispatcher's bound
 * InputModeHandler, or to the editor when none is bound. Editor lifecycle and selection calls go
 * to that same handler. The static fields give other classes the live service, its switcher and
 * the current keyboard; these stay null until onCreate and setKeyboard have run.
 */
package com.welrolix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.drarevan.ime.CandidateWindow;
import com.drarevan.ime.ComposingView;
import com.drarevan.ime.HandwritingPopup;
import com.drarevan.ime.SpellingBar;
import com.quavatec.android.welrolix.AnyApplication;
import com.quavatec.android.welrolix.MainSettings;
import com.quavatec.android.welrolix.R;
import com.welrolix.keyboards.InputLanguage;
import com.welrolix.keyboards.Key;
import com.welrolix.keyboards.Keyboard;
import com.welrolix.keyboards.KeyboardConstants;
import com.welrolix.keyboards.KeyboardSwitcher;
import com.welrolix.keyboards.views.AnyKeyboardBaseView;
import com.welrolix.keyboards.views.AnyKeyboardView;
import com.welrolix.keyboards.views.CandidateView;
import com.welrolix.host.ContextHost;
import com.welrolix.keyboards.views.TouchListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The input method service. It creates the keyboard switcher, the input mode handlers and the
 * views, and routes keys, candidate picks and editor events to the handler of the current
 * keyboard. Symbol keyboards keep the handler of the language keyboard they were opened from.
 */
public class AnySoftKeyboard extends InputMethodService implements SettingsHost, TouchListener,
		KeyboardContextProvider, SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Static so other classes can reach it through getKeyboardSwitcher. Each onCreate replaces it
	 * with a switcher bound to the new service.
	 */
	static KeyboardSwitcher keyboardSwitcher;
	/**
	 * Written only by setKeyboard. keyFor, handleShift, updateShiftState and isCapsLockOn
	 * dereference it, so they expect a keyboard to have been applied.
	 */
	private static Keyboard currentKeyboard;
	private static AnySoftKeyboard instance;

	public CandidateView candidateView;
	/**
	 * Points at the same view as candidateView once onCreateCandidatesView has run.
	 */
	CandidateView candidateSource;
	/**
	 * Wraps composingView. showComposing sizes it from that view and dismisses it when there is
	 * nothing to show.
	 */
	PopupWindow candidatePopup;
	CandidateWindow candidateListPopup;
	HandwritingPopup keyboardPopup;
	AnyKeyboardView inputView;
	Handler handler;
	/**
	 * Set by the full-screen handwriting calls, cleared by prepareHandWritingWindow, and reported
	 * by isKeyboardSwitchLocked.
	 */
	boolean isFullScreen;
	boolean isLoading;
	SharedPreferences ratePrefs;
	SharedPreferences.Editor rateEditor;
	int rateCount;
	int dragWindowX, dragWindowY, dragTouchX, dragTouchY;
	IBinder imeToken;
	DictionaryDatabaseHelper dictionaryHelper;
	/**
	 * Its current listener is the InputModeHandler that receives keys, candidate picks and editor
	 * events. With no listener bound, onKey writes to the editor itself.
	 */
	KeyActionDispatcher keyDispatcher;
	KeyActionDispatcher secondaryDispatcher;
	public InputModeManager inputModeManager;
	List extraCandidates;
	String convertedText;
	public String pendingText = "";
	public String preEdit;
	public String savedCode;
	Thread initThread;
	KeyboardRegistry keyRegistry;
	/**
	 * Code of a dead key waiting for the next hardware key; 0 means none is pending.
	 */
	int deadKey;

	private View candidatesContainer;
	private View moreButton;
	private SpellingBar spellingBar;
	private ComposingView composingView;
	private CandidatePopupHandler candidatePopupHandler;
	/**
	 * Recomputed from the editor by onStartInputView and refreshPredictionState. Several
	 * suggestion switches below return it unchanged.
	 */
	private boolean predictionOn;

	public static KeyboardSwitcher getKeyboardSwitcher() {
		return keyboardSwitcher;
	}

	public static Keyboard getCurrentKeyboard() {
		return currentKeyboard;
	}

	public static AnySoftKeyboard getInstance() {
		return instance;
	}

	/** The keyboard stays on the same language when coming back from the symbols. */
	public static boolean isImmediateSwitch() {
		return true;
	}

	/** Rebuilds the keyboards (after a size change) and shows the language keyboard again. */
	public static void reloadKeyboards() {
		// Reloads first so that action 0 picks from the rebuilt set. This needs onCreate to have
		// set instance.
		keyboardSwitcher.reloadKeyboards(true);
		keyboardSwitcher.switchKeyboardAction(0, instance.getCurrentInputEditorInfo());
	}

	public static void enterFullScreenHandWriting() {
		instance.isFullScreen = true;
	}

	public static void exitFullScreenHandWriting() {
		instance.isFullScreen = false;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else, so getInstance returns this service from here on.
		instance = this;
		keyRegistry = new KeyboardRegistry(this);
		keyboardSwitcher = new KeyboardSwitcher(this);
		inputModeManager = new InputModeManager(this);
		keyDispatcher = new KeyActionDispatcher(this, (byte) 0);
		handler = new PopupSizeHandler(this);
		candidatePopupHandler = new CandidatePopupHandler(this, (byte) 0);
		composingView = new ComposingView(this, null);
		candidatePopup = new PopupWindow(composingView);
		initThread = new KeyboardInitThread(this);
		// The thread is started and not waited for, so onCreate returns while KeyboardInitThread
		// may still be running.
		initThread.start();
		// Paired with the unregister in onDestroy; both calls go to the same default preferences
		// store.
		getPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onDestroy() {
		getPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// Every changed key reaches the mode manager, whether or not it is the theme.
		inputModeManager.notifyPreferenceChanged(key);
		// The views read the theme when they are made; the next onStartInputView gives them the keyboard.
		if (key.equals("settings_key_keyboard_theme_key") && inputView != null) {
			setInputView(onCreateInputView());
		}
	}

	/** The views of the input method cast their context to the service, so they are inflated with it. */
	@Override
	public LayoutInflater getLayoutInflater() {
		return super.getLayoutInflater().cloneInContext(this);
	}

	@Override
	public android.inputmethodservice.AbstractInputMethodService.AbstractInputMethodImpl onCreateInputMethodInterface() {
		return new ImeTokenBinder(this);
	}

	/**
	 * The main keyboard view and the T9 container (spelling list and T9 keyboard) are both input
	 * views; KeyboardSwitcher shows one of them with setInputView, by their Boolean tags.
	 */
	@Override
	public View onCreateInputView() {
		// Inflated without a parent; the three views are looked up before removeAllViews detaches
		// them.
		ViewGroup root = (ViewGroup) getLayoutInflater().inflate(R.layout.input, null);
		inputView = (AnyKeyboardView) root.findViewById(R.id.keyboardView);
		LinearLayout candidateContainer = (LinearLayout) root.findViewById(R.id.candidateContainer);
		AnyKeyboardBaseView t9View = (AnyKeyboardBaseView) root.findViewById(R.id.t9View);
		// Each view is later attached on its own through setInputView, and Android refuses to add
		// a view that still has a parent.
		root.removeAllViews();
		// true marks the keyboard view and false the T9 container.
		inputView.setTag(true);
		candidateContainer.setTag(false);
		inputView.setTouchListener(this);
		inputView.setKeyboardContextProvider(this);
		// setOnTouchListener is the plain View hook used for window dragging. It is separate from
		// setTouchListener, which takes this service's TouchListener callbacks.
		inputView.setOnTouchListener(new WindowDragListener(this));
		t9View.setTouchListener(this);
		t9View.setKeyboardContextProvider(this);
		// A new SpellingBar is made on every call, so a theme rebuild ties it to the new
		// container.
		spellingBar = new SpellingBar(this, candidateContainer);
		spellingBar.setKeyboard(this);
		// The switcher receives the rebuilt views each time, so later switches show these views
		// rather than the old ones.
		keyboardSwitcher.setViews(inputView, candidateContainer, t9View);
		return inputView;
	}

	@Override
	public View onCreateCandidatesView() {
		candidatesContainer = getLayoutInflater().inflate(R.layout.candidates, null);
		candidateView = (CandidateView) candidatesContainer.findViewById(R.id.candidateView);
		candidateSource = candidateView;
		candidateView.setKeyboard(this);
		moreButton = candidatesContainer.findViewById(R.id.candidateMore);
		moreButton.setOnClickListener(new PopupOpenListener(this));
		candidatesContainer.findViewById(R.id.candidateSettings).setOnClickListener(new KeyboardButtonListener(this));
		// Created along with the strip, so candidateListPopup is null until the candidates view
		// exists.
		candidateListPopup = new CandidateWindow(this);
		return candidatesContainer;
	}

	/**
	 * The strip is shown from the start of input: InputMethodService lays out the candidates area
	 * only when it shows the window, and keeps it hidden if the strip was hidden then.
	 */
	@Override
	public void onStartInput(EditorInfo attribute, boolean restarting) {
		super.onStartInput(attribute, restarting);
		setCandidatesViewShown(true);
	}

	@Override
	public void onStartInputView(EditorInfo attribute, boolean restarting) {
		super.onStartInputView(attribute, restarting);
		// Set before the keyboard switch and the handler's onStartInput, so anything they read
		// through isPredictionOn sees this editor's value.
		predictionOn = isTextEditor(attribute);
		// Only the class bits choose the keyboard: number gives 8, date and time 7, phone 3,
		// anything else 0. A text password field masks to TYPE_CLASS_TEXT and gets 0.
		switch (attribute.inputType & EditorInfo.TYPE_MASK_CLASS) {
		case EditorInfo.TYPE_CLASS_NUMBER:
			keyboardSwitcher.switchKeyboardAction(8, attribute);
			break;
		case EditorInfo.TYPE_CLASS_DATETIME:
			keyboardSwitcher.switchKeyboardAction(7, attribute);
			break;
		case EditorInfo.TYPE_CLASS_PHONE:
			keyboardSwitcher.switchKeyboardAction(3, attribute);
			break;
		default:
			keyboardSwitcher.switchKeyboardAction(0, attribute);
		}
		updateActionKey();
		// Read after the switch, which rebinds the listener through setKeyboard and
		// refreshInputMode.
		InputModeHandler mode = keyDispatcher.getListener();
		if (mode != null) {
			mode.onStartInput(attribute);
		}
		clearCandidates();
		updateShiftState(attribute);
		// Each input view start runs RateAppChecker on a new thread, off the main thread.
		new Thread(new RateAppChecker(this)).start();
	}

	@Override
	public void onFinishInput() {
		InputModeHandler mode = keyDispatcher.getListener();
		if (mode != null) {
			mode.onFinishInput();
		}
		super.onFinishInput();
	}

	@Override
	public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
			int candidatesStart, int candidatesEnd) {
		super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
		// The handlers read the second value as the cursor after the change: SuggestionController
		// ends its word on a selection (second != third), on leaving the composing range and on a
		// move that is not its own cursor mark.
		InputModeHandler mode = keyDispatcher.getListener();
		if (mode != null) {
			// Selecting 3..7 passes 7 second and 3 third, so the two differ; a plain cursor at 5
			// passes 5 and 5.
			mode.updateSelection(oldSelStart, newSelEnd, newSelStart, candidatesStart, candidatesEnd);
		}
	}

	@Override
	public void onWindowShown() {
		super.onWindowShown();
		InputModeHandler mode = keyDispatcher.getListener();
		if (mode != null) {
			mode.onResume();
		}
	}

	@Override
	public void onWindowHidden() {
		InputModeHandler mode = keyDispatcher.getListener();
		if (mode != null) {
			// onPause runs before the base class hides the window, whereas onWindowShown resumes
			// the handler only after super.
			mode.onPause();
		}
		super.onWindowHidden();
	}

	/** Text editors other than passwords, addresses and fields that ask for no suggestions. */
	private static boolean isTextEditor(EditorInfo ei) {
		// TYPE_CLASS_NUMBER fails here at once. TYPE_CLASS_TEXT with an email variation passes
		// this test and is rejected by the switch below.
		if ((ei.inputType & EditorInfo.TYPE_MASK_CLASS) != EditorInfo.TYPE_CLASS_TEXT
				|| (ei.inputType & EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS) != 0) {
			return false;
		}
		// The masked variation is compared whole, so any variation not listed, such as a plain or
		// short-message field, returns true.
		switch (ei.inputType & EditorInfo.TYPE_MASK_VARIATION) {
		case EditorInfo.TYPE_TEXT_VARIATION_PASSWORD:
		case EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD:
		case EditorInfo.TYPE_TEXT_VARIATION_WEB_PASSWORD:
		case EditorInfo.TYPE_TEXT_VARIATION_URI:
		case EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS:
			return false;
		}
		return true;
	}

	// ---- keys ----

	@Override
	public void onKey(int primaryCode, Key key, int x, int[] nearByCodes, boolean fromUI) {
		EditorInfo ei = getCurrentInputEditorInfo();
		// Control codes are handled here; every code not matched falls to default and goes to the
		// bound handler.
		switch (primaryCode) {
		case -1:
			handleShift();
			break;
		case -5:
		// -5 and -8 both delete. Without a handler, a raw DEL key event goes to the editor.
		case -8:
			InputModeHandler mode = keyDispatcher.getListener();
			if (mode != null) {
				mode.handleDelete();
			} else {
				sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
			}
			break;
		case -2:
			keyboardSwitcher.getKeyboardForMode(ei, KeyboardConstants.MODE_TOGGLE);
			// Shift is recomputed for whichever keyboard the toggle applied.
			updateShiftState(ei);
			break;
		case -99:
		case -15:
			switchLanguage(ei);
			break;
		case -4:
			startVoiceSearch();
			break;
		case -100:
			showImeChooser();
			break;
		case -26:
			keyboardSwitcher.getEmojiKeyboard(ei, 1);
			break;
		// the tabs of the emoji keyboards: back (-200), pages 1-8, emotion, complex
		case -200: case -201: case -202: case -203: case -204: case -205: case -206: case -207: case -208:
			// -200 - primaryCode turns -200..-208 into 0..8, so -203 asks for index 3.
			keyboardSwitcher.getEmojiKeyboard(ei, -200 - primaryCode);
			break;
		case -209:
			keyboardSwitcher.toggleEmotionKeyboard(ei);
			break;
		case -210:
			keyboardSwitcher.toggleComplexKeyboard(ei);
			break;
		case -17:
			inputView.openUtilityKeyboard();
			break;
		case 1123:
			reloadKeyboards();
			break;
		case 9:
			sendTab();
			break;
		case -20:
			sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_UP);
			break;
		case -21:
			sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_DOWN);
			break;
		case -22:
			sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_LEFT);
			break;
		case -23:
			sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_RIGHT);
			break;
		case -24:
			sendDownUpKeyEvents(KeyEvent.KEYCODE_MOVE_HOME);
			break;
		case -25:
			sendDownUpKeyEvents(KeyEvent.KEYCODE_MOVE_END);
			break;
		case -1015:
			sendDownUpKeyEvents(KeyEvent.KEYCODE_ESCAPE);
			break;
		default:
			// The fallback order is handler, then the key's text, then the code as a character. A
			// code of 0 or below with neither a handler nor text is dropped.
			if (keyDispatcher.getListener() != null) {
				keyDispatcher.getListener().handleKey(primaryCode, key, nearByCodes);
			} else if (key != null && key.text != null) {
				getCurrentInputConnection().commitText(key.text, 1);
			} else if (primaryCode > 0) {
				sendKeyChar((char) primaryCode);
			}
			// Only letters re-check auto-capitalisation. Character.isLetter is false for the
			// negative codes and for digits and punctuation.
			if (Character.isLetter(primaryCode)) {
				updateShiftState(ei);
			}
		}
	}

	/**
	 * A hardware key types as the current keyboard's key for its character, through the keyboard's
	 * keymap: a dead key waits for the next key and accents it. The Sym key opens the dictionaries.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// getUnicodeChar applies the event's own meta state; 0 means the key produces no
		// character.
		int c = event.getUnicodeChar();
		if (keyCode == KeyEvent.KEYCODE_SYM) {
			showDictionaryPicker();
			return true;
		}
		if (c == 0) {
			return super.onKeyDown(keyCode, event);
		}
		int meta = event.getMetaState();
		// With a dead key pending, the pending code, the meta state and the new character are
		// mapped together; otherwise the character is mapped alone.
		int[] codes = deadKey == 0 ? keyRegistry.mapKeys(c, meta) : keyRegistry.mapKeys(deadKey, meta, c);
		// A dead-key result is kept as its first code, and nothing is typed until the next key
		// arrives. Any other result clears deadKey.
		deadKey = keyRegistry.isDeadKey(codes) ? codes[0] : 0;
		if (deadKey == 0) {
			// A key the keymap leaves out maps to {0} and types as it is.
			for (int code : codes[0] == 0 ? new int[] { c } : codes) {
				// Each code is sent as if tapped on the current keyboard, with its matching key or
				// null, x 0 and no nearby codes.
				onKey(code, keyFor(code), 0, null, false);
			}
		}
		// Character keys are consumed even while a dead key waits, so the editor never sees the
		// raw event.
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Consumes the up of exactly the keys whose down was consumed: Sym, and any key that
		// produces a character.
		return keyCode == KeyEvent.KEYCODE_SYM || event.getUnicodeChar() != 0 || super.onKeyUp(keyCode, event);
	}

	private Key keyFor(int code) {
		// The first key whose primary code matches wins, so a repeated code resolves to the
		// earlier key.
		for (Key key : currentKeyboard.getKeys()) {
			if (key.codes[0] == code) {
				return key;
			}
		}
		return null;
	}

	@Override
	public void beginTouch() {
	}

	@Override
	public void endTouch() {
	}

	/**
	 * On a language keyboard shift goes off, on (one letter) and locked in turn; on the symbols it
	 * toggles the symbols and the alternate symbols.
	 */
	private void handleShift() {
		// isResetPending false is the symbols case. On a language keyboard the branches below go
		// from off to shifted, then to locked, then back to off.
		if (!keyboardSwitcher.isResetPending()) {
			keyboardSwitcher.getNextKeyboard(getCurrentInputEditorInfo());
		} else if (currentKeyboard.isShiftLocked()) {
			inputView.setShifted(false);
		} else if (inputView.isShifted()) {
			// setShiftLocked changes the keyboard, not the view, so the keys are redrawn
			// explicitly.
			currentKeyboard.setShiftLocked(true);
			inputView.invalidateAllKeys();
		} else {
			inputView.setShifted(true);
		}
	}

	/** Leaves the current language (its word is committed) for the next enabled one. */
	private void switchLanguage(EditorInfo ei) {
		InputModeHandler old = keyDispatcher.getListener();
		// The old handler settles its composing while it is still bound and before it is
		// deactivated.
		keyDispatcher.finishComposing();
		if (old != null) {
			old.setActive(false);
		}
		keyboardSwitcher.getKeyboardForMode(ei, KeyboardConstants.MODE_MAIN);
		// Read again because the switch bound the new keyboard's handler through setKeyboard.
		InputModeHandler mode = keyDispatcher.getListener();
		if (mode != null) {
			mode.setActive(true);
		}
		updateShiftState(ei);
	}

	public void onDeleteKeyPressed() {
		pendingText = "";
		clearCandidates();
	}

	public void onEnterKeyLongPress() {
		showImeChooser();
	}

	public void onModeKeyLongPress() {
		showLanguagePicker();
	}

	public void handleButtonClick() {
		keyboardSwitcher.toggleQuickSettings(getCurrentInputEditorInfo());
	}

	public void handleCandidateClick() {
		candidateView.commitSelection();
	}

	public void sendTab() {
		sendDownUpKeyEvents(KeyEvent.KEYCODE_TAB);
	}

	public void onPeriodTyped() {
	}

	public void onSeparatorTyped() {
	}

	public boolean isWordSeparator(char c) {
		return getResources().getString(R.string.word_separators).indexOf(c) >= 0;
	}

	/** Whether the key is a word separator, for DictionaryHub. */
	public boolean isSeparatorKey(int code) {
		return isWordSeparator((char) code);
	}

	/** Auto-capitalisation from the editor's caps mode; a locked shift stays. */
	public void updateShiftState(EditorInfo attribute) {
		InputConnection ic = getCurrentInputConnection();
		// Returns early when there is no connection or view, on symbols keyboards (isResetPending
		// false), and while shift is locked.
		if (ic == null || inputView == null || !keyboardSwitcher.isResetPending() || currentKeyboard.isShiftLocked()) {
			return;
		}
		// getCursorCapsMode is nonzero where the editor wants a capital, for example after ". " in
		// a sentence-caps field, and the keyboard is shifted to match.
		inputView.setShifted(ic.getCursorCapsMode(attribute.inputType) != 0);
	}

	// ---- keyboards ----

	/** Every keyboard KeyboardSwitcher applies comes here; all but the symbols ones bring their handler. */
	public void setKeyboard(Keyboard keyboard) {
		currentKeyboard = keyboard;
		// The key registry follows the keyboard's name id before the handler is rebound.
		keyRegistry.selectKeyboard(keyboard.getNameResId());
		refreshInputMode();
	}

	public void switchKeyboard(EditorInfo attribute, Keyboard keyboard) {
		if (keyboard != null) {
			setKeyboard(keyboard);
			updateShiftState(attribute);
		}
	}

	/** Binds the handler of the current keyboard, unless it is a symbols one, and lets it finish its composing. */
	public void refreshInputMode() {
		if (currentKeyboard.getNameResId() != R.string.symbols_keyboard) {
			keyDispatcher.setListener(inputModeManager.getCurrentMode());
		}
		keyDispatcher.finishComposing();
	}

	/** The enter key shows the editor's action. */
	public void updateActionKey() {
		if (inputView != null && getCurrentInputEditorInfo() != null) {
			inputView.setKeyboardActionType(getCurrentInputEditorInfo().imeOptions);
		}
	}

	public boolean isChineseInput() {
		// With no handler bound, this and isEnglishMode are both false.
		return keyDispatcher.getListener() != null && !isEnglishMode();
	}

	public boolean isEnglishMode() {
		return keyDispatcher.getListener() instanceof SuggestionController;
	}

	public boolean isKeyboardSwitchLocked() {
		return isFullScreen;
	}

	public boolean isModeSwitchAllowed() {
		return true;
	}

	public void resetInputView(EditorInfo attribute) {
		// Rebuilds the views, then replays onStartInputView as a restart, so the keyboard and
		// handler start over on the new views.
		setInputView(onCreateInputView());
		onStartInputView(attribute, true);
	}

	/** Nothing in the code sets convertedText, so there is nothing to load. */
	public void loadConvertedText() {
	}

	/** The dictionary for the current keyboard, read by SuggestionController. */
	public void selectDictionary(String id) {
		// A keyboard with pref id k stores under k_override_dictionary. commit writes
		// synchronously before returning.
		getPreferences().edit().putString(currentKeyboard.getKeyboardPrefId() + "_override_dictionary", id).commit();
	}

	public List getKeys() {
		return currentKeyboard.getKeys();
	}

	// ---- views ----

	public CandidateView getCandidateView() {
		return candidateView;
	}

	public View getCandidatesContainer() {
		return candidatesContainer;
	}

	public AnyKeyboardView getInputView() {
		return inputView;
	}

	public AnyKeyboardView getKeyboardView() {
		return inputView;
	}

	public SpellingBar getSpellingBar() {
		return spellingBar;
	}

	public void setKeyboardViewVisibility(int visibility) {
		inputView.setVisibility(visibility);
	}

	public void prepareHandWritingWindow() {
		inputView.setVisibility(View.VISIBLE);
		isFullScreen = false;
	}

	public boolean isKeyboardVisible() {
		return isInputViewShown();
	}

	public void dismissKeyboard() {
		requestHideSelf(0);
	}

	// ---- candidate strip ----

	/** The composing popup above the strip; two empty strings hide it. */
	public void showComposing(String composing, String undecoded) {
		if (composing.length() == 0 && undecoded.length() == 0) {
			candidatePopup.dismiss();
			return;
		}
		composingView.setComposing(composing, undecoded);
		// The popup takes composingView's measured size as it stands after setComposing. Posting
		// candidatePopupHandler defers the rest until after this call returns.
		candidatePopup.setWidth(composingView.getMeasuredWidth());
		candidatePopup.setHeight(composingView.getMeasuredHeight());
		handler.post(candidatePopupHandler);
	}

	public void setSuggestions(List suggestions, boolean completions, boolean typedWordValid,
			boolean haveMinimalSuggestions) {
		// Before the strip exists the call does nothing. After that, every call also re-shows the
		// strip, the idle one included.
		if (candidateView != null) {
			candidateView.setSuggestions(suggestions, completions, typedWordValid, haveMinimalSuggestions);
			setCandidatesViewShown(true);
		}
	}

	/** The idle strip: its shortcut keys. */
	public void clearCandidates() {
		setSuggestions(null, false, false, false);
	}

	public CharSequence getCurrentSuggestion() {
		return candidateView == null ? null : candidateView.getSelectedText();
	}

	public boolean hasSuggestions() {
		return candidateView.hasSuggestions();
	}

	public List getSuggestions() {
		return candidateView.getCandidates();
	}

	/** The more button is hidden while the strip shows its shortcut keys. */
	public void setKeyShortcutVisibility(int visibility) {
		// Shortcuts at VISIBLE give the more button GONE; INVISIBLE or GONE give it VISIBLE. The
		// check below skips setting an unchanged value.
		int more = visibility == View.VISIBLE ? View.GONE : View.VISIBLE;
		if (moreButton.getVisibility() != more) {
			moreButton.setVisibility(more);
		}
	}

	/** Numbered candidate pages, for picking by number on a hardware keyboard. */
	public boolean isCandidatePagingMode() {
		// HARDKEYBOARDHIDDEN_YES and UNDEFINED both give false.
		return getResources().getConfiguration().hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO;
	}

	/** Handwriting backspace: the pending text goes and the character before the cursor too. */
	public void resetInputState() {
		pendingText = "";
		sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
	}

	/** A picked candidate; an English word is followed by a space unless auto space is off. */
	public void pickSuggestion(int index, CharSequence text) {
		// The dispatcher commits first, so the space lands after the word. The preference is read
		// on every pick and counts as on when it was never set.
		keyDispatcher.pickCandidate(index, text);
		if (isEnglishMode() && getPreferences().getBoolean(getString(R.string.auto_space_key), true)) {
			sendKeyChar(' ');
		}
	}

	// ---- settings ----

	@Override
	public SharedPreferences getPreferences() {
		// The same default store that AnyApplication reads its flags from.
		return PreferenceManager.getDefaultSharedPreferences(this);
	}

	@Override
	public void setMode(int modeId) {
		keyboardSwitcher.getKeyboardForMode(getCurrentInputEditorInfo(), modeId);
	}

	public AppSettings getSettings() {
		return AnyApplication.getSettings();
	}

	public boolean isPredictionOn() {
		return predictionOn;
	}

	public void refreshPredictionState() {
		EditorInfo ei = getCurrentInputEditorInfo();
		predictionOn = ei != null && isTextEditor(ei);
	}

	/** Space takes the highlighted suggestion in editors that ask for auto-correction. */
	public boolean isAutoCompleteOn() {
		EditorInfo ei = getCurrentInputEditorInfo();
		// Needs both predictionOn and the editor's AUTO_CORRECT flag. ei is dereferenced, so an
		// editor must be bound.
		return predictionOn && (ei.inputType & EditorInfo.TYPE_TEXT_FLAG_AUTO_CORRECT) != 0;
	}

	public boolean isAutoCorrectOn() {
		return predictionOn;
	}

	public boolean isQuickFixesOn() {
		return predictionOn;
	}

	public boolean isNextWordPredictionOn() {
		return predictionOn;
	}

	public boolean isReselectionOn() {
		return getPreferences().getBoolean("settings_key_allow_suggestions_restart", true);
	}

	public boolean isCapsLockOn() {
		return currentKeyboard.isShiftLocked();
	}

	public boolean isComposingAllowed() {
		return predictionOn;
	}

	public boolean shouldClearSpellings() {
		return false;
	}

	public boolean isComposingEnabled() {
		return true;
	}

	public boolean isSpecialKeyMode() {
		return false;
	}

	public boolean isSystemInput() {
		return false;
	}

	public boolean isDictionaryLoaded() {
		// Looks for the same file name that AnyApplication builds databasePath from.
		return getDatabasePath(AnyApplication.databaseName).exists();
	}

	public boolean isContactsLoaded() {
		return getFileStreamPath("mContracts_dict.dat").exists();
	}

	public String getStrokeColor() {
		return getPreferences().getString("hw_pen_color", "#000000");
	}

	/** Pen size as hwPenSize shows it (stored 0-10, shown +5). */
	public int getStrokeWidth() {
		// The default 4 gives 9, and the stored range 0..10 returns 5..15.
		return getPreferences().getInt("pensize", 4) + 5;
	}

	/** Tenths of a second, as hwReactionTime shows it (stored 0-9, shown +1). */
	public int getRecognitionDelay() {
		// The default 3 gives 4 tenths, and the stored range 0..9 returns 1..10.
		return getPreferences().getInt("reactiontime", 3) + 1;
	}

	// ---- dialogs ----

	public void openSettings() {
		Intent intent = new Intent(this, MainSettings.class);
		// A service has no task of its own, so the activity is started in a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/** Settings or the system's input method picker. */
	void showImeChooser() {
		showDialog(new AlertDialog.Builder(this).setTitle(R.string.ime_chooser_title)
				.setItems(new CharSequence[] { getText(R.string.ime_chooser_settings), getText(R.string.ime_chooser_picker) },
						new ImeChooserListener(this)));
	}

	/** The enabled input languages; the picked one is switched to. */
	void showLanguagePicker() {
		InputLanguage[] languages = keyboardSwitcher.getKeyboardDefs();
		CharSequence[] titles = new CharSequence[languages.length];
		CharSequence[] values = new CharSequence[languages.length];
		// titles and values stay parallel, index for index, for InputMethodPickListener.
		for (int i = 0; i < languages.length; i++) {
			titles[i] = languages[i].getName();
			values[i] = languages[i].getId();
		}
		showDialog(new AlertDialog.Builder(this).setTitle(R.string.language_picker_title)
				.setItems(titles, new InputMethodPickListener(this, titles, values)));
	}

	/** The dictionaries of the enabled languages, with their script's icon; the tapped one serves the current keyboard. */
	void showDictionaryPicker() {
		ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
		for (InputLanguage language : keyboardSwitcher.getKeyboardDefs()) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			// Any script other than Latin gets candidate_ch.
			item.put("icon", language.getScriptName().equals("Latin") ? R.drawable.candidate_en : R.drawable.candidate_ch);
			item.put("text", language.getKeyboard().getDefaultDictionaryLanguage());
			// HashMap equality compares entries, so languages that share an icon and a dictionary
			// language appear once, in first-seen order.
			if (!items.contains(item)) {
				items.add(item);
			}
		}
		SimpleAdapter adapter = new SimpleAdapter(this, items, android.R.layout.activity_list_item,
				new String[] { "icon", "text" }, new int[] { android.R.id.icon, android.R.id.text1 });
		adapter.setViewBinder(new PopupViewBinder(this, new ContextHost() {
			public Context getContext() {
				return AnySoftKeyboard.this;
			}

			public int getPopupResId() {
				return 0;
			}
		}));
		showDialog(new AlertDialog.Builder(this).setTitle(R.string.dictionary_picker_title)
				.setAdapter(adapter, new DictionaryItemClickListener(this, adapter)));
	}

	public void showRateDialog() {
		showDialog(new AlertDialog.Builder(this).setTitle(R.string.Rate)
				.setItems(new CharSequence[] { getText(R.string.rate_now), getText(R.string.rate_later), getText(R.string.rate_never) },
						new RateDialogClickListener(this)));
	}

	/** Voice search when it is installed, otherwise the offer to get it from the market. */
	private void startVoiceSearch() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		// An empty list means no installed activity handles the recognize intent.
		if (getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
			showDialog(new AlertDialog.Builder(this).setMessage(R.string.voice_search_missing)
					.setPositiveButton(R.string.voice_search_market, new VoiceSearchMarketListener(this)));
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	/** A dialog of the input method window, over the keyboard. */
	private void showDialog(AlertDialog.Builder builder) {
		AlertDialog dialog = builder.create();
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// The dialog borrows the keyboard view's window token, so inputView must be attached when
		// this runs.
		lp.token = inputView.getWindowToken();
		lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
		window.setAttributes(lp);
		// The dialog is focusable, and this flag keeps it from taking input-method focus away from
		// this keyboard.
		window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.show();
	}
}
