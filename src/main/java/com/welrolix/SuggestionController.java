/*
 * Tracks the word being typed as composing text in the editor, offers suggestions and next-word
 * predictions for it, and commits the word or a picked candidate. Key presses reach handleKey,
 * which either feeds letters to the composer and the editor's composing text or commits the
 * current word and sends a separator. Delayed UPDATE_IMMEDIATELY, TYPING_STATUS_IDLE and
 * FINALIZE_SUGGESTIONS messages are posted to the handler. Picks arrive through setCandidate and
 * appendText, which read and reorder stored next-word lists. The composing flag, composer,
 * typedWord, the cursor mark and the static NextWordPredictions fields are shared state;
 * updateSelection resets the composition when the cursor leaves the word, except for moves
 * recorded beforehand by markCursor.
 */
package com.welrolix;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.widget.Toast;

import com.quavatec.android.welrolix.AnyApplication;
import com.quavatec.android.welrolix.R;
import com.welrolix.dictionaries.Dictionary;
import com.welrolix.DictionaryBase;
import com.welrolix.dictionaries.DictionaryFactory;
import com.welrolix.dictionaries.DictionaryHub;
import com.welrolix.dictionaries.DictionaryModes;
import com.welrolix.dictionaries.DictionaryProvider;
import com.welrolix.dictionaries.NextWordPredictions;
import com.welrolix.dictionaries.SuggestionDictionary;
import com.welrolix.dictionaries.SuggestionEngine;
import com.welrolix.keyboards.ActionKey;
import com.welrolix.keyboards.InputLanguage;
import com.welrolix.keyboards.Key;
import com.welrolix.keyboards.Keyboard;
import com.welrolix.keyboards.views.AnyKeyboardView;
import com.welrolix.keyboards.views.CandidateView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class SuggestionController implements InputModeHandler, TextListener {
  /**
   * Engine that holds the main, user, extra and contacts dictionaries and answers getSuggestions,
   * hasCorrection and isValidWord for the composer; it is package-visible, so other classes can
   * read it.
   */
  SuggestionEngine dictionaryFacilitator;
  /**
   * Suggestion dictionary for the current locale, created with this controller passed in;
   * setCandidate adds picked top suggestions to it with frequency 3.
   */
  private SuggestionDictionary ngramDictionary;
  AnySoftKeyboard keyboard;
  private AppSettings settings;
  private SharedPreferences prefs;
  /**
   * User dictionary for the locale; onText adds unknown words to it with frequency 250. It is
   * assigned only in the constructor's reset-pending branch, so onText needs that branch to have
   * run.
   */
  private Dictionary mainDictionary;

  /**
   * Field initializers declared further down run before this body, so handler, composer and
   * typedWord already exist here, and the assignments to overrideWord and mode below are not
   * overwritten by those initializers. optionalDictionary must not be null, because isEmpty is
   * called on it when dictionaries load.
   */
  public SuggestionController(AnySoftKeyboard keyboard, String optionalDictionary) {
    this.keyboard = keyboard;
    NextWordPredictions.context = keyboard;
    prefs = PreferenceManager.getDefaultSharedPreferences(keyboard);
    settings = keyboard.getSettings();

    overrideWord = optionalDictionary;

    dictionaryFacilitator = new SuggestionEngine(keyboard);
    dictionaryFacilitator.setOptions(keyboard.isQuickFixesOn(), keyboard.isAutoCorrectOn());

    mode = 1;
    dictionaryFacilitator.resetMinQueryLength();

    AnyKeyboardView inputView = keyboard.getInputView();
    if (dictionaryFacilitator != null) {
      final String emoji = keyboard.getResources().getText(R.string.emojikbd).toString();

      // The emoji keyboard is always shown unshifted.
      if (AnySoftKeyboard.getCurrentKeyboard().getName().equals(emoji) && inputView != null) {
        inputView.setShifted(false);
      }

      // Dictionaries are loaded only when a keyboard switcher exists and reports a pending reset;
      // otherwise the engine keeps no main, user or extra dictionary from this constructor.
      if (AnySoftKeyboard.getKeyboardSwitcher() != null
          && AnySoftKeyboard.getKeyboardSwitcher().isResetPending()) {
        final Keyboard keyCharChecker = AnySoftKeyboard.getCurrentKeyboard();
        final String keyboardPrefId = keyCharChecker.getKeyboardPrefId();
        final String keyboardLanguage = keyboardPrefId + "_override_dictionary";
        final String defaultLanguageLocale = keyCharChecker.getDefaultDictionaryLanguage();
        final String currentLocale = PreferenceManager.getDefaultSharedPreferences(keyboard)
            .getString(keyboardLanguage, null);

        DictionaryProvider dictionaryProvider = null;

        // Source of the main dictionary, in order: the explicit override language; else, if no id
        // is stored under "<prefId>_override_dictionary", the keyboard's default language; else
        // the stored dictionary id. For a pref id "x" the key read is "x_override_dictionary".
        if (!overrideWord.isEmpty())
          dictionaryProvider = DictionaryBase.getDictionaryByLanguage(overrideWord, keyboard);
        else if (currentLocale == null)
          dictionaryProvider = DictionaryBase.getDictionaryByLanguage(
              keyCharChecker.getDefaultDictionaryLanguage(), keyboard);
        else
          dictionaryProvider = DictionaryBase.getDictionaryById(currentLocale, keyboard);

        dictionaryFacilitator.setMainDictionary(dictionaryProvider);

        // The locale for the user and suggestion dictionaries falls back to the keyboard's default
        // language when no provider was found, so both are always created.
        String locale = defaultLanguageLocale;

        if (dictionaryProvider != null) {
          locale = dictionaryProvider.getLanguage();
        }

        mainDictionary = DictionaryFactory.getInstance().createUserDictionary(keyboard, locale);
        dictionaryFacilitator.setUserDictionary(mainDictionary);

        ngramDictionary = DictionaryFactory.getInstance().createSuggestionDictionary(keyboard, this, locale);
        dictionaryFacilitator.setExtraDictionary(ngramDictionary);

        // The contacts dictionary follows the setting each time; passing null removes any earlier
        // one from the engine.
        if (settings.isContactsDictionaryOn()) {
          dictionaryFacilitator.setContactsDictionary(
              DictionaryFactory.getInstance().createContactsDictionary(keyboard.getApplicationContext()));
        } else {
          dictionaryFacilitator.setContactsDictionary(null);
        }
      }
    }
  }

  /**
   * True while a word is held in the editor as composing text; hasCandidates returns it.
   */
  boolean composing = false;
  /**
   * Length of the last word committed by setCandidate or clearInputConnection; revertComposition
   * reads this many characters back from the cursor to undo the commit.
   */
  private int composingLength;
  private int mode = 1;
  private String overrideWord = "";
  /**
   * Set by performUpdateSuggestions: the second suggestion when auto-correction applies, else the
   * typed word, and null when there are no suggestions.
   */
  CharSequence candidateText;
  /**
   * With cursorMark, lets updateSelection skip, once, the selection change that the controller's
   * own commit caused; markCursor sets both and clearCursorMark clears them.
   */
  private boolean skipCursorCheck = false;

  /**
   * Raw text of the keys typed in composing mode, including whole multi-character key text;
   * onFinishInput clears it, and clearInputConnection and setCandidate read it.
   */
  private StringBuilder typedWord = new StringBuilder();
  private boolean pendingCommit = false;

  /**
   * True after updatePredictions shows next-word predictions; a following setCandidate then saves
   * the pick's order and resets it.
   */
  boolean predicting;

  /**
   * Holds the composed letters, the key codes offered for each one, first-letter capitalization
   * and a cursor offset inside the word.
   */
  WordComposer composer = new WordComposer();

  /**
   * Reads the named column of the cursor's current row as a string.
   */
  private static String getStringColumn(Cursor cur, String colName) {
    return cur.getString(cur.getColumnIndex(colName));
  }

  /**
   * Drops any queued update before posting one, so several keystrokes within the delay leave only
   * the last update queued. Callers pass -1 to post at once.
   */
  private void scheduleUpdate(long delay) {
    handler.removeMessages(UPDATE_IMMEDIATELY);

    if(delay > 0) {
      handler.sendMessageDelayed(handler.obtainMessage(UPDATE_IMMEDIATELY), delay);
    } else {
      handler.sendMessage(handler.obtainMessage(UPDATE_IMMEDIATELY));
    }
  }

  /**
   * targetWord[0] is the word the predictions follow and targetWord[1] the prediction just picked.
   * Only while predicting, the stored '|'-separated list for the lower-cased first word is read
   * and the picked word is moved to the front.
   */
  private void saveWordPrediction(Context cx, CharSequence targetWord[]) {
    if (predicting) {
      ContentResolver r = cx.getContentResolver();

      String[] selArg = null;

      String predictionSaved = null;

      if (targetWord[0] != null) {
        predictionSaved = null;
        selArg = new String[] { targetWord[0].toString().toLowerCase() };

        Cursor cur = r.query(EnglishPredictionProvider.CONTENT_URI, null,
            "originalword=?", selArg, null);

        // A null cursor from the provider counts as zero rows.
        int c = cur != null ? cur.getCount() : 0;

        if (c != 0) {
          // When several rows match, the value of the last row is the one used.
          for (int i=0; i<c; i++) {
            cur.moveToPosition(i);

            predictionSaved = getStringColumn(cur, "predictionword");
          }
        }

        // The bars around both sides make the test match whole entries only, and the row is also
        // left alone when the picked word is not in the list. Example: stored "a|b" with pick "ab"
        // gives "|a|b|", which has no "|ab|", so nothing is written.
        if (predictionSaved == null || !("|" + predictionSaved + "|").contains("|" + targetWord[1] + "|")
            || (predictionSaved + "|").startsWith(targetWord[1] + "|")) {
          // prediction missing or already in first place
          if (cur != null) {
            cur.close();
          }

          EnglishPredictionProvider.closeDatabase();

        } else {

          // Moves the chosen word to the front of the stored '|' list, matching whole words only.
          // Example: stored "b|a|c" with chosen "a" becomes "|b|c|", then "a|b|c|", and the
          // trailing bar is cut to give "a|b|c". Stored "b|a" becomes "|b|", then "a|b".
          String newStr = ("|" + predictionSaved + "|").replace("|" + targetWord[1] + "|", "|");

          // Collapses any doubled bar left in the list, so no empty entry is written back.
          String replaced = newStr.replace("||", "|");

          String newPredicted = targetWord[1].toString() + replaced;

          newPredicted = newPredicted.endsWith("|") ? newPredicted.substring(0,
              newPredicted.lastIndexOf("|")) : newPredicted;

          ContentValues values = new ContentValues();
          values.put("predictionword", newPredicted);

          // Rewrites every row whose originalword equals the lower-cased first word.
          r.update(EnglishPredictionProvider.CONTENT_URI, values,
              "originalword=?", selArg);

          if (cur != null) {
            cur.close();
          }

          EnglishPredictionProvider.closeDatabase();
        }
      }
    }
  }

  /**
   * Without a composition the strip is emptied and no long press is pending. Otherwise the
   * engine's suggestions for the composer are shown, and candidateText is chosen from them.
   */
  void performUpdateSuggestions() {
    final CandidateView candidateView = keyboard.getCandidateView();

    if (candidateView == null || dictionaryFacilitator == null) {
      return;
    }

    if (!composing) {
      if (keyboard.getInputView() != null) {
        keyboard.getInputView().longPressPending = false;
      }

      if (candidateView != null) {
        candidateView.setSuggestions(null, false, false, false);
      }
      return;
    }

    List<CharSequence> suggestions = dictionaryFacilitator.getSuggestions(composer);
    predicting = false;

    final boolean correctionAvailable = dictionaryFacilitator.hasCorrection();
    final CharSequence typedText = composer.getTypedWord();

    // A capitalized word also counts as valid when its lower-case form is known. Example: "Hello"
    // is checked as typed, then as "hello".
    final boolean typedWordValid = dictionaryFacilitator.isValidWord(typedText)
        || (composer.isFirstCharCapitalized()
            && dictionaryFacilitator.isValidWord(typedText.toString().toLowerCase()));

    // With quick fixes or auto-correct on, a valid typed word counts as a correction too;
    // otherwise only the engine's own correction flag does.
    final boolean correctionFound = keyboard.isQuickFixesOn() || keyboard.isAutoCorrectOn()
        ? correctionAvailable | typedWordValid : correctionAvailable;

    // All-capital words are never auto-corrected, and neither are words typed while the dictionary
    // hub is correcting.
    final boolean autoCorrect = !composer.isAllUpperCase() & correctionFound
        & !DictionaryHub.isCorrecting();

    // extra candidates of the last key go right after the typed word
    if (keyboard.extraCandidates != null) {
      // Inserting from index 1 keeps the typed word at index 0. Example: extras x and y with
      // suggestions [typed, s1] give [typed, x, y, s1].
      int position = 1;
      for (CharSequence candidate : (List<CharSequence>) keyboard.extraCandidates) {
        suggestions.add(position, candidate);
        position++;
      }
    }

    // longPressPending follows whether any suggestion is shown.
    if (suggestions.size() > 0 && keyboard.getInputView() != null) {
      keyboard.getInputView().longPressPending = true;
    } else if (keyboard.getInputView() != null) {
      keyboard.getInputView().longPressPending = false;
    }

    candidateView.setSuggestions(suggestions, false, typedWordValid, true);

    if (suggestions.size() > 0) {
      // Example: typed "teh" is not valid and the suggestions are [teh, the]; with autoCorrect the
      // candidate is "the". With a single suggestion the typed word is kept.
      if (autoCorrect && !typedWordValid && suggestions.size() > 1) {
        candidateText = suggestions.get(1);
      } else {
        candidateText = typedText;
      }
    } else {
      candidateText = null;
    }
  }

  /**
   * Inside a word the keyboard's inner-word character set applies; at the start of a word its
   * word-character set does.
   */
  private boolean isLetterCode(int code) {
    return composing ? AnySoftKeyboard.getCurrentKeyboard().isInnerWordCharacter((char) code)
        : AnySoftKeyboard.getCurrentKeyboard().isWordCharacter((char) code);
  }

  /**
   * When prediction and reselection are on, the view is shown, a reset is pending and a word
   * character touches the cursor, rebuilds the composer from the word around the cursor and marks
   * that span as the editor's composing region.
   */
  void recomposeWordAtCursor() {
    final InputConnection ic = keyboard.getCurrentInputConnection();
    final AnyKeyboardView inputView = keyboard.getInputView();

    boolean cursorInWord = false;

    if (keyboard.isPredictionOn() && inputView != null && inputView.isShown()
        && AnySoftKeyboard.getKeyboardSwitcher().isResetPending()
        && keyboard.isReselectionOn()) {
      final InputConnection ic2 = keyboard.getCurrentInputConnection();

      if (ic2 != null) {
        final CharSequence charBefore = ic2.getTextBeforeCursor(1, 0);

        if (!TextUtils.isEmpty(charBefore) && charBefore.length() == 1
            && isWordCharCode(charBefore.charAt(0))) {
          cursorInWord = true;
        } else {
          final CharSequence charAfter = ic2.getTextAfterCursor(1, 0);

          cursorInWord = !TextUtils.isEmpty(charAfter) && charAfter.length() == 1
              && isWordCharCode(charAfter.charAt(0));
        }
      }
    }

    if (!cursorInWord) {
      return;
    }

    // The batch groups all reads and edits below; the forced reset first finishes any earlier
    // composition.
    ic.beginBatchEdit();
    resetComposing(true);

    CharSequence wordBefore = "";
    // Grows the word leftwards one character per request and stops when the new first character is
    // not a word character or the editor returns no more text. Example: "a cat|" gives "t", "at",
    // "cat", then " cat" fails, so wordBefore is "cat".
    while (true) {
      final CharSequence text = ic.getTextBeforeCursor(wordBefore.length() + 1, 0);
      if (TextUtils.isEmpty(text) || !isWordCharCode(text.charAt(0))
          || text.length() == wordBefore.length()) {
        break;
      }
      wordBefore = text;
    }

    CharSequence wordAfter = "";
    // Same walk to the right, checking the newest last character.
    while (true) {
      final CharSequence text = ic.getTextAfterCursor(wordAfter.length() + 1, 0);
      if (TextUtils.isEmpty(text) || !isWordCharCode(text.charAt(text.length() - 1))
          || text.length() == wordAfter.length()) {
        break;
      }
      wordAfter = text;
    }

    final CharSequence word = wordBefore.toString() + wordAfter.toString();
    composing = word.length() > 0;
    // -2 means no cursor position recorded; the next CURSOR_TRACKING update in updateSelection
    // records one.
    lastCursor = -2;
    composer.reset();

    // neighbouring keys of 'a' to 'z' on the QWERTY layout
    final int[][] nearbyKeys = {{97, 119, 115, 113, 122, 101}, {98, 104, 110, 106, 48, 46, 118, 103, 117, 121},
        {99, 120, 102, 100, 118, 103}, {100, 115, 101, 114, 120, 122, 102, 119, 99},
        {101, 119, 115, 100, 114, 97}, {102, 114, 116, 100, 103, 99, 120, 101, 118},
        {103, 102, 116, 121, 118, 99, 114, 104, 98}, {104, 117, 121, 106, 103, 98, 110, 105, 118},
        {105, 111, 107, 106, 117, 108}, {106, 117, 105, 107, 104, 110, 109, 98, 121, 111},
        {107, 106, 109, 110, 105, 111, 108, 117}, {108, 107, 109, 111, 112, 105},
        {109, 107, 108, 44, 110, 106, 111, 105}, {110, 106, 109, 107, 46, 44, 98, 104, 105, 117},
        {111, 107, 108, 105, 112, 106, 109}, {112, 108, 111, 107}, {113, 97, 119, 115},
        {114, 100, 101, 102, 116, 115, 120}, {115, 119, 97, 101, 122, 100, 120, 113},
        {116, 103, 102, 121, 114, 104}, {117, 104, 106, 121, 105, 103, 107},
        {118, 103, 98, 104, 99, 102, 121, 116}, {119, 101, 115, 97, 113, 100},
        {120, 100, 99, 102, 122, 115, 114, 101}, {121, 104, 103, 117, 116, 106},
        {122, 115, 120, 100, 97, 101, 119}};
    // One reused array gives any character outside 'a' to 'z' itself as its only key code.
    final int[] singleCode = new int[1];

    for (int index = 0; index < word.length(); index++) {
      final char ch = word.charAt(index);

      if (index == 0) {
        composer.setFirstCharCapitalized(Character.isUpperCase(ch));
      }

      singleCode[0] = ch;

      // Upper-case letters use the same row as their lower-case form. Example: 'C' - 'A' is 2, the
      // row starting with 99.
      if (ch >= 'A' && ch <= 'Z') {
        composer.add(ch, nearbyKeys[ch - 'A']);
      } else if (ch >= 'a' && ch <= 'z') {
        composer.add(ch, nearbyKeys[ch - 'a']);
      } else {
        composer.add(ch, singleCode);
      }

      // Each character goes to the dictionary hub as a non-separator, as if typed.
      DictionaryHub.onCharacter(ch, false);
    }

    // The region runs from cursor minus the left part to cursor plus the right part. Example:
    // cursor 10, wordBefore "cat", wordAfter "s" gives region 7 to 11.
    final int cursor = getCursorPosition(ic);

    try {
      ic.setComposingRegion(cursor - wordBefore.length(), wordAfter.length() + cursor);
    } catch (Exception e) {
      // failures of setComposingRegion are ignored
    }

    // Puts the composer's cursor where the editor cursor sits inside the word, so later keys
    // insert there.
    composer.setCursorPosition(wordBefore.length());
    ic.endBatchEdit();
    scheduleUpdate(100);
  }

  /**
   * Restores the last committed word as composing text when no composition is active but the
   * composer still holds its letters, as updatePredictions leaves it when no predictions show; in
   * every other case a plain delete key is sent.
   */
  private void revertComposition(boolean deleteText) {

    final int codeLength = composer.length();

    if (!composing && codeLength > 0) {

      final CharSequence beforeWrong = composer.getTypedWord();
      final InputConnection ic = keyboard.getCurrentInputConnection();
      composing = true;

      lastCursor = -2;
      ic.beginBatchEdit();

      if (deleteText) {
        ic.deleteSurroundingText(1, 0);
      }

      final int length = this.composingLength;

      // If the first character in the window is a separator, one character fewer is removed.
      // Example: composingLength 4 with " cat" before the cursor removes 3; with "cats" it removes
      // 4.
      CharSequence lastCharacter = ic.getTextBeforeCursor(this.composingLength, 0);

      int diff = lastCharacter != null && lastCharacter.length() > 0
          && keyboard.isWordSeparator(lastCharacter.charAt(0)) ? length - 1 : length;

      ic.deleteSurroundingText(diff, 0);
      ic.setComposingText(beforeWrong, 1);
      // The hub hears the backspace, and suggestions for the restored word are requested at once.
      DictionaryHub.onBackspace();
      ic.endBatchEdit();
      scheduleUpdate(-1);
    } else {
      keyboard.sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
    }
  }

  /**
   * A code must pass isLetterCode; an apostrophe is then always accepted, and any other code only
   * when some key's primary code matches it ignoring case. Example: 'Q' matches a key with code
   * 'q'.
   */
  private boolean isWordCharCode(int code) {
    if (!isLetterCode(code)) {
      return false;
    }

    if ((char) code == '\'') {
      return true;
    }

    Iterator iterator = AnySoftKeyboard.getCurrentKeyboard().getKeys().iterator();
    while (iterator.hasNext()) {
      if (Character.toLowerCase(((Key) iterator.next()).codes[0]) == Character.toLowerCase(code)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Absolute cursor position is the extracted text's start offset plus its selection start.
   * Example: startOffset 100 and selectionStart 5 give 105. Without a connection or extracted text
   * it returns 0.
   */
  private static int getCursorPosition(InputConnection con) {
    int pos = 0;
    if (con != null) {
      ExtractedText extracted = con.getExtractedText(
          new ExtractedTextRequest(), 0);
      if (extracted != null) {
        pos = extracted.startOffset + extracted.selectionStart;
      }
    }
    return pos;
  }

  /**
   * Drops any queued FINALIZE_SUGGESTIONS message and recomputes the shift state for the current
   * editor.
   */
  void onSuggestionTimeout() {
    handler.removeMessages(FINALIZE_SUGGESTIONS);
    keyboard.updateShiftState(keyboard.getCurrentInputEditorInfo());
  }

  /**
   * Acts only when forced or while the dictionary hub is correcting. Finishing the composing text
   * leaves the word in the editor as plain text before the composer and flag are cleared.
   */
  private void resetComposing(boolean forceReset) {
    if (forceReset || DictionaryHub.isCorrecting()) {

      handler.removeMessages(UPDATE_IMMEDIATELY);
      handler.removeMessages(TYPING_STATUS_IDLE);

      InputConnection ic = keyboard.getCurrentInputConnection();
      if (ic != null) {
        ic.finishComposingText();
      }

      keyboard.clearCandidates();
      DictionaryHub.onReset();
      lastCursor = -2;
      composer.reset();
      composing = false;
    }
  }

  /**
   * Cursor position recorded for CURSOR_TRACKING; -2 means none.
   */
  int lastCursor = -2;

  /**
   * Message codes posted to the handler, which is constructed with this controller.
   */
  static final int UPDATE_IMMEDIATELY = 0;
  static final int TYPING_STATUS_IDLE = 1;
  static final int FINALIZE_SUGGESTIONS = 2;
  Handler handler = new EngineMessageHandler(this);

  /**
   * Only the keyboard whose name resource is eng_keyboard looks up predictions; any other keyboard
   * just clears the strip and ends the composition. Example: stored "is|was" for "it" shows "is"
   * and "was".
   */
  private void updatePredictions(CharSequence inputChars) {

    List<CharSequence> predictions = new ArrayList<>();

    final int keyboardViewId = AnySoftKeyboard.getCurrentKeyboard().getNameResId();

    if (keyboardViewId != R.string.eng_keyboard) {
      composing = false;
      keyboard.clearCandidates();
    } else {

      String[] selArg = { inputChars.toString().toLowerCase() };
      NextWordPredictions.currentWord = inputChars.toString().toLowerCase();

      final ContentResolver r = keyboard.getContentResolver();

      Cursor cur = r.query(EnglishPredictionProvider.CONTENT_URI, null,
          "originalword=?", selArg, null);

      NextWordPredictions.currentWord = selArg[0];

      final int c = cur != null ? cur.getCount() : 0;

      // Entries of every matching row are appended to the list shown, while NextWordPredictions
      // keeps only the last row's entries.
      if (c != 0) {
        for (int i=0; i<c; i++) {
          cur.moveToPosition(i);

          final String predictionSaved = getStringColumn(cur,
              "predictionword");

          if (predictionSaved.contains("|")) {
            final String[] wordPredicted = predictionSaved.split("\\|");

            NextWordPredictions.setPredictions(
                new ArrayList<>(Arrays.asList(wordPredicted)));

            for (int index = 0; index < wordPredicted.length; index++) {
              predictions.add(wordPredicted[index]);
            }

          } else {
            NextWordPredictions
                .setPredictions(new ArrayList<>(Arrays.asList(new String[]{predictionSaved})));

            predictions.add(predictionSaved);
          }
        }
      }

      if (cur != null) {
        cur.close();
      }

      EnglishPredictionProvider.closeDatabase();

      if (predictions.size() > 0) {
        SuggestionEngine.exactMatchFlags[0] = true;
        SuggestionEngine.exactMatchFlags[1] = true;
        predicting = true;
      }

      // The predictions are shown as valid, with auto-complete following the keyboard setting;
      // composing stays true so the following word starts with the strip shown.
      if (predictions.size() > 0) {
        keyboard.setSuggestions(predictions, false,
            true, keyboard.isAutoCompleteOn()
        );

        if (predictions.size() > 0) {
          predicting = true;
        }

        composing = true;
      } else {
        keyboard.clearCandidates();
        composing = false;
      }
    }

    // Predictions start the next word from an empty composer. Without them the typed word stays,
    // so a backspace can revert the commit.
    if (composing) {
      onFinishInput();
    }
  }

  /**
   * Records the current cursor so the next updateSelection whose old selection end equals it is
   * skipped once.
   */
  private void markCursor() {
    skipCursorCheck = true;
    cursorMark = getCursorPosition(keyboard.getCurrentInputConnection());
  }

  private int cursorMark = -1;

  private void clearCursorMark() {
    skipCursorCheck = false;
    cursorMark = -1;
  }

  /**
   * Each schedule replaces the pending message of its kind: typing idle after 100 ms, suggestion
   * finalizing after 150 ms.
   */
  private void scheduleTypingTimeout() {
    handler.removeMessages(TYPING_STATUS_IDLE);
    handler.sendMessageDelayed(handler.obtainMessage(TYPING_STATUS_IDLE), 100);
  }

  private void scheduleSuggestionTimeout() {
    handler.removeMessages(FINALIZE_SUGGESTIONS);
    handler.sendMessageDelayed(handler.obtainMessage(FINALIZE_SUGGESTIONS),
        150);
  }

  /**
   * While composing, deletes the character before the composer cursor and rewrites the composing
   * text; the composition ends when the word empties. When not composing, the deletion is left to
   * revertComposition or a plain delete key event.
   */
  @Override
  public final void handleDelete() {

    boolean deleteText = false;
    CandidateView candidateView = keyboard.getCandidateView();

    if (candidateView != null) {
      InputConnection ic = keyboard.getCurrentInputConnection();

      if (composing) {
        final boolean hasSomethingToUndo = composer.length() > 0
            && composer.cursorPosition() > 0;

        if (hasSomethingToUndo) {
          composer.deleteLast();

          // -1 means the composer cursor is at the word's end, so no selection needs restoring.
          // Example: editor cursor at 53 inside the word moves to 52 after the delete.
          final int cursor =
              composer.cursorPosition() != composer.length() ? getCursorPosition(ic) : -1;

          if (cursor >= 0) {
            ic.beginBatchEdit();
          }

          ic.setComposingText(composer.getTypedWord(), 1);

          if (composer.length() == 0) {
            composing = false;
          } else {
            if (cursor >= 0) {
              ic.setSelection(cursor - 1, cursor - 1);
            }
          }

          if (cursor >= 0) {
            ic.endBatchEdit();
          }

          scheduleUpdate(100);
        } else {
          // With nothing left to undo, a first backspace only dismisses shown suggestions and the
          // next one deletes a character.
          if (candidateView.hasSuggestions()) {
            keyboard.clearCandidates();
            clearCursorMark();
            predicting = false;
          } else {
            ic.deleteSurroundingText(1, 0);
          }
        }
      } else {
        deleteText = true;
      }

      DictionaryHub.onBackspace();

      // In REVERTIBLE state the last commit is undone whatever else happened above.
      if (DictionaryHub.getState() == DictionaryModes.REVERTIBLE) {
        revertComposition(deleteText);
        return;
      }

      if (deleteText) {
        // A word just picked from the strip is reverted to its typed form instead of losing one
        // character.
        if (candidateView != null && candidateView.isWordPicked()) {
          revertComposition(deleteText);
        } else {
          keyboard.sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
        }
      }
    }
  }

  /**
   * Applies only when the "DictionaryOnOff" preference (default true) and prediction are on and
   * there is a connection. Any update whose new start differs from the old end resets the
   * composition.
   */
  @Override
  public final void updateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int candidatesStart, int candidatesEnd) {

    composer.setSelectionStart(newSelStart);

    if (prefs.getBoolean("DictionaryOnOff", true) &&
        keyboard.isPredictionOn() && keyboard.getCurrentInputConnection() != null) {

      if (oldSelEnd != newSelStart) {
        resetComposing(true);
        return;
      }

      if (composing) {

        // An old end outside the composing span means the cursor left the word; it resets unless
        // this is the marked move. Inside the span, the composer cursor becomes the offset from
        // the span start. Example: span from 10, new start 13 gives offset 3.
        if (oldSelEnd < candidatesStart || oldSelEnd > candidatesEnd) {

          if (skipCursorCheck && cursorMark == oldSelEnd) {
            skipCursorCheck = false;
          } else if (!skipCursorCheck) {
            resetComposing(true);
            scheduleTypingTimeout();
            scheduleSuggestionTimeout();
          }
        } else {
          composer.setCursorPosition(newSelStart - candidatesStart);
        }
      } else {
        // The first update after a reset records the old end; a later update starting at that
        // position with a different end resets the composition.
        if (DictionaryHub.getState() == DictionaryModes.CURSOR_TRACKING) {
          if (lastCursor == oldSelStart && lastCursor != oldSelEnd) {
            resetComposing(true);
          } else if (lastCursor == -2) {
            lastCursor = oldSelEnd;
          }
        }

        // A marked move is skipped once; any other move restarts both timeouts.
        if (skipCursorCheck && cursorMark == oldSelEnd) {
          skipCursorCheck = false;
        } else if (!skipCursorCheck) {
          scheduleTypingTimeout();
          scheduleSuggestionTimeout();
        }
      }
    }
  }

  /**
   * Separators commit the current word and then go out themselves; word characters join the
   * composition, or are sent directly when no composition is allowed. A Control chord turns
   * printable ASCII into a control code.
   */
  @Override
  public final void handleKey(int primaryCode, Key key, int[] keyCodes) {

    AnyKeyboardView keyboardView = keyboard.getInputView();

    InputConnection ic = keyboard.getCurrentInputConnection();

    // In right-to-left layouts the parentheses swap so they display facing the right way.
    if (AnySoftKeyboard.getKeyboardSwitcher().isRightToLeft()) {
      if (primaryCode == ')')
        primaryCode = '(';
      else if (primaryCode == '(')
        primaryCode = ')';
    }

    clearCursorMark();
    predicting = false;

    if (!isLetterCode(primaryCode)) {

      final InputConnection ic2 = keyboard.getCurrentInputConnection();

      if (ic2 == null) {
        return;
      }

      boolean mayHaveTypedEnter;
      final CandidateView v = keyboard.getCandidateView();

      if (v == null) {
        keyboard.sendKeyChar((char) primaryCode);
        return;
      }

      if (v != null && v.isWordPicked()) {
        scheduleUpdate(100);
      }

      // True when the composer cursor is inside the word, that is, the user edited mid-word.
      final boolean selectionChanged = composer.cursorPosition() < composer.length();

      if (composing && !selectionChanged) {
        // Space commits the highlighted suggestion when auto-complete is on and alwaysPredict is
        // off, and otherwise commits the typed word. Either way, appendText may show next-word
        // predictions, and the space follows the word.
        if (primaryCode == ' ') {
          if (keyboard.isAutoCompleteOn()
              && !AnyApplication.alwaysPredict) {
            appendText(v.getSelectedText());
          } else {
            appendText(composer.getTypedWord());
          }
          keyboard.sendKeyChar(' ');
          return;

        } else if (composer.length() > 0) {

          // Other separators commit the word and then send the separator; Enter only commits the
          // word and sets mayHaveTypedEnter to false, so the cursor is marked below.
          if (primaryCode != '\n') {

            ic2.commitText(composer.getTypedWord(), 1);
            keyboard.sendKeyChar((char) primaryCode);
            mayHaveTypedEnter = true;

          } else {

            ic2.commitText(composer.getTypedWord(), 1);
            mayHaveTypedEnter = false;

          }
        } else {
          if (primaryCode == '\n') {

            keyboard.sendKeyChar((char) primaryCode);
            mayHaveTypedEnter = true;

          } else {

            ic2.commitText(Character.toString((char) primaryCode), 1);
            mayHaveTypedEnter = true;

          }
        }
      } else {

        if (selectionChanged) {
          resetComposing(true);

          keyboard.sendKeyChar((char) primaryCode);
          mayHaveTypedEnter = true;

        } else if (primaryCode == '\n') {

          keyboard.sendKeyChar((char) primaryCode);
          mayHaveTypedEnter = true;

        } else {

          ic2.commitText(Character.toString((char) primaryCode), 1);
          mayHaveTypedEnter = true;

        }
      }

      // The committed word leaves the composer, the strip is cleared and the composition ends.
      onFinishInput();
      keyboard.clearCandidates();
      composing = false;

      // When false, the cursor is marked so the cursor move from this commit does not reset
      // anything.
      if (mayHaveTypedEnter) {
        clearCursorMark();
      } else {
        markCursor();
      }

      // The period check runs before the hub hears the character; the separator callback runs
      // after it, for everything but Enter.
      if (DictionaryHub.getState() == DictionaryModes.PUNCTUATION && primaryCode == '.') {
        keyboard.onPeriodTyped();
      }

      DictionaryHub.onCharacter((char) primaryCode, true);

      if (DictionaryHub.getState() == DictionaryModes.PUNCTUATION && primaryCode != '\n') {
        keyboard.onSeparatorTyped();
      }

      keyboard.updateShiftState(keyboard.getCurrentInputEditorInfo());

    } else {

      // Masking with 0x1f gives the control code. Example: 'i' (105) becomes 9 and is sent as a
      // tab; 'c' (99) becomes 3 and is committed.
      if (keyboardView != null && keyboardView.isControlPressed() && primaryCode >= 32
          && primaryCode < 127) {

        primaryCode = primaryCode & 0x1f;

        if (primaryCode == 9) {
          keyboard.sendTab();
        } else {
          ic.commitText(Character.toString((char) primaryCode), 1);
        }

      } else {

        // && binds tighter than ||: there is no composition when the dictionary preference is off
        // and no swipe is under way, or when the code fails isLetterCode.
        if (!prefs.getBoolean("DictionaryOnOff", true) &&
            !keyboard.getInputView().isSwiping() || !isLetterCode(primaryCode)) {
          composing = false;
        } else if (!composing) {

          composing = true;
          keyboard.setCandidatesViewShown(true);
          lastCursor = -2;
          onFinishInput();
        }

        final AnyKeyboardView inputView = keyboard.getInputView();

        // Upper-cased only for an ActionKey while the view is shifted; all other keys keep
        // primaryCode.
        final int code = inputView != null
            ? inputView.isShifted()
            && key != null
            && key instanceof ActionKey
            ? Character.toUpperCase(primaryCode)
            : primaryCode
            : primaryCode;

        // Moves the pressed code to the front and puts the old first code in its place, changing
        // the caller's array. Example: [b, a, c] with a pressed becomes [a, b, c].
        if (keyCodes != null && keyCodes.length > 1 && primaryCode != keyCodes[0]) {
          int exchange = keyCodes[0];
          keyCodes[0] = primaryCode;

          for (int i = 1; i < keyCodes.length; i++) {
            if (keyCodes[i] == primaryCode) {
              keyCodes[i] = exchange;
              break;
            }
          }
        }

        DictionaryHub.onCharacter((char) code, false);
        ic = keyboard.getCurrentInputConnection();

        if (ic != null) {

          if (composing) {

            // Shift at the start of the word marks the composed word as capitalized.
            boolean isComposingPhysical = (inputView != null && inputView.
                isShifted() && composer.cursorPosition() == 0);

            if (isComposingPhysical) {
              composer.setFirstCharCapitalized(true);
            }

            // A key with text adds the whole text, and each of its characters goes to the composer
            // with itself as the only code; clearing key.text afterwards makes that text apply to
            // this press only.
            if (key != null && key.text != null && AnyApplication.keyTextEnabled) {
              typedWord.append(key.text);
            } else {
              typedWord.append((char) code);
            }

            if (key != null && key.candidates != null && AnyApplication.keyTextEnabled) {
              keyboard.extraCandidates = key.candidates;
            } else {
              keyboard.extraCandidates = null;
            }

            if (key != null && key.text != null && AnyApplication.keyTextEnabled) {
              for (int i = 0; i < key.text.length(); i++) {
                composer.add(key.text.charAt(i),
                    new int[] { key.text.charAt(i) });
              }

              key.text = null;
            } else {
              composer.add(code, keyCodes);
            }

            // When the composer cursor is inside the word, the editor cursor is read first and put
            // back one past the inserted character, since setComposingText moves it to the end.
            final int cursor =
                ic != null && composer.cursorPosition() != composer.length()
                    ? getCursorPosition(ic) : -1;

            if (ic != null) {
              if (cursor >= 0) {
                ic.beginBatchEdit();
              }

              ic.setComposingText(composer.getTypedWord(), 1);

              if (cursor >= 0) {
                ic.setSelection(cursor + 1, cursor + 1);
                ic.endBatchEdit();
              }
            }

            // Only letters and apostrophes request a suggestion refresh.
            if (Character.isLetter((char) code) ||
                (char) code == '\'') {
              scheduleUpdate(100);
            }

          } else {
            // Without a composition the character goes straight to the editor.
            keyboard.sendKeyChar((char) code);
          }

        }
      }
    }
  }

  /**
   * Commits the picked suggestion in the case that matches how the word was typed, saves the order
   * of a picked prediction, learns the top suggestion, and either shows next-word predictions or
   * clears the strip.
   */
  @Override
  public final void setCandidate(int selected, CharSequence suggestion) {

    final AnyKeyboardView inputView = keyboard.getInputView();

    if (inputView != null) {
      inputView.longPressPending = false;
    }

    final boolean contextUsed = DictionaryHub.isCorrecting();
    InputConnection ic = keyboard.getCurrentInputConnection();

    if (ic != null) {
      ic.beginBatchEdit();
    }

    try {
      NextWordPredictions.currentWord = suggestion.toString();

      // previousWords holds the last two words; index 0 takes the old index 1. Example: ["<s>",
      // "I"] with "am" picked becomes ["I", "am"].
      if (NextWordPredictions.previousWords.size() > 1) {
        NextWordPredictions.previousWords.set(0, NextWordPredictions.previousWords.get(1));
        NextWordPredictions.previousWords.set(1, suggestion.toString());
      }

      final AnyKeyboardView keyboardView = keyboard.getInputView();

      if (inputView != null) {
        inputView.longPressPending = false;
      }

      if (keyboard.getCandidateView() != null) {

        CharSequence composition = null;

        // Caps lock upper-cases the whole pick; a capitalized typed word, or shift while a reset
        // is pending, upper-cases its first letter. Example: "hello" becomes "Hello".
        if (keyboard.isCapsLockOn()) {
          composition = suggestion.toString().toUpperCase();
        } else if (composer.isFirstCharCapitalized() ||
            (AnySoftKeyboard.getKeyboardSwitcher().isResetPending() &&
                keyboardView != null &&
                keyboardView.isShifted())) {

          composition = Character.toUpperCase(suggestion.charAt(0))
              + suggestion.subSequence(1, suggestion.length()).toString();

        } else {

          composition = suggestion;

        }

        final InputConnection ic2 = keyboard.getCurrentInputConnection();

        if (ic2 != null) {

          ic2.commitText(composition, 1);

          // While predicting, the pick is saved as the chosen prediction for the word in
          // suggestionPair[0]; otherwise the pick becomes the word that later predictions follow.
          if (predicting) {

            // Saving detected word

            suggestionPair[1] = composition;

            saveWordPrediction(keyboard, suggestionPair);

            predicting = false;

          } else {
            suggestionPair[0] = composition;
          }
        }

        // Remembered so a later backspace can revert this commit.
        composingLength = composition.length();

        if (keyboard.isNextWordPredictionOn()) {
          updatePredictions(composition);
        } else {
          markCursor();
          keyboard.clearCandidates();
          onFinishInput();
        }

        keyboard.setCandidatesViewShown(true);
        keyboard.updateShiftState(keyboard.getCurrentInputEditorInfo());
      }

      if (selected == 0 &&
          suggestion != null &&
          suggestion.length() > 0 &&
          (keyboard.isAutoCorrectOn() || keyboard.isQuickFixesOn())) {

        // The top suggestion is learned with frequency 3 when the suggestion dictionary already
        // has it, or when the engine knows neither its own form nor its lower-case form; the
        // suggestion dictionary hands it to onText, which puts it in the user dictionary.
        if (suggestion != null &&
            ngramDictionary != null &&
            (ngramDictionary.isValidWord(suggestion) ||
                (!dictionaryFacilitator.isValidWord(suggestion.toString()) &&
                    !dictionaryFacilitator.isValidWord(suggestion.toString().toLowerCase())
                ))) {
          ngramDictionary.addWord(suggestion.toString(), 3);
        }
      }

      // The hub gets both the raw typed text and the pick.
      DictionaryHub.onWordPicked(typedWord.toString(), suggestion);
      boolean mayHaveBecomeUnsure;

      mayHaveBecomeUnsure = keyboard.isNextWordPredictionOn()
          && !contextUsed;

      if (mayHaveBecomeUnsure) {
        keyboard.refreshPredictionState();
      }

      // The cursor move of this commit is not a user move.
      markCursor();

      // True for a top pick, with auto-correct or quick fixes on, that the engine knows in neither
      // its own nor its lower-case form.
      boolean lastCharacterIsNotSeparator = selected == 0 &&
          (keyboard.isAutoCorrectOn() || keyboard.isQuickFixesOn()) &&
          !dictionaryFacilitator.isValidWord(suggestion) &&
          !dictionaryFacilitator.isValidWord(suggestion.toString().toLowerCase());

      // When the hub is not correcting it hears a space as a separator; otherwise the strip is
      // cleared unless the top pick was unknown.
      if (!contextUsed) {
        DictionaryHub.onCharacter(' ', true);
      } else if (!lastCharacterIsNotSeparator) {
        keyboard.clearCandidates();
      }
    } finally {
      // The finally block closes the batch edit even if a step above throws.
      if (ic != null) {
        ic.endBatchEdit();
      }
    }
  }

  @Override
  public final void setCandidateText(int start, String selectedString) {
  }

  @Override
  public final void onStartInput(EditorInfo attribute) {
  }

  /**
   * On a new connection, an active composition is dropped by setting empty composing text.
   * Otherwise, up to 128 characters before the cursor are read and the trailing letters are
   * deleted. Example: "ab cd" stops at the space (index 2) and deletes 3 characters; "ab " deletes
   * 1; all-letter text is deleted whole.
   */
  @Override
  public final void setInputConnection(InputConnection inputConnection) {
    if (inputConnection != null) {
      if (composing) {
        composer.reset();
        composing = false;

        inputConnection.setComposingText("", 1);
        scheduleUpdate(100);
        scheduleSuggestionTimeout();
      } else {
        CharSequence textBeforeCursor = inputConnection.getTextBeforeCursor(128, 0);

        if (!TextUtils.isEmpty(textBeforeCursor)) {
          int length = textBeforeCursor.length();
          int i = length - 1;

          // step back over the letters of the last word
          while (i > 0) {
            if (!Character.isLetter(textBeforeCursor.charAt(i))) {
              break;
            }
            i--;
          }

          inputConnection.deleteSurroundingText(length - i, 0);

          scheduleSuggestionTimeout();
        }
      }
    }
  }

  /**
   * The reset only acts while the hub is correcting; a composition still active is committed
   * through clearInputConnection before the given text.
   */
  @Override
  public final void commitText(CharSequence text) {

    InputConnection ic = keyboard.getCurrentInputConnection();

    if (ic != null) {

      resetComposing(false);
      ic.beginBatchEdit();

      if (composing) {
        clearInputConnection(ic);
      }

      ic.commitText(text, 1);

      ic.endBatchEdit();

      keyboard.updateShiftState(keyboard.getCurrentInputEditorInfo());

    }
  }

  @Override
  public final void onPreferenceChanged(String key) {

  }

  @Override
  public final void setActive(boolean isActive) {
  }

  /**
   * Null or empty input returns the keyboard's converted text, or null when it is empty. Any other
   * input re-activates the current input mode when a keyboard with that id exists and mode
   * switching is allowed, and then returns null.
   */
  @Override
  public final String convertText(String txtConvert) {
    String returnedText = null;

    if (txtConvert == null || txtConvert.equals(""))
    {
      keyboard.loadConvertedText();

      if(keyboard.convertedText != null && !keyboard.convertedText.equals(""))
        returnedText = keyboard.convertedText;
    }
    else
    {
      final EditorInfo ei = keyboard.getCurrentInputEditorInfo();

      if (AnySoftKeyboard.getKeyboardSwitcher().getKeyboardById(ei, txtConvert.toString()) != null)
      {
        if(keyboard.isModeSwitchAllowed())
        {
          InputModeHandler handler = keyboard.inputModeManager.getCurrentMode();

          if (handler != null)
          {
            handler.setActive(true);
          }
        }
      }
    }

    return returnedText;
  }

  /**
   * Clears typedWord and the composer and drops a queued update; the composing flag itself is left
   * unchanged.
   */
  @Override
  public final void onFinishInput() {
    typedWord.setLength(0);
    composer.reset();
    handler.removeMessages(UPDATE_IMMEDIATELY);
  }

  /**
   * Records typedWord as the current word and shifts it into previousWords, creating the list with
   * three "<s>" entries or padding it to two. When composing, it commits the composer's word,
   * records its length, tells the hub and then ends the composition.
   */
  @Override
  public final void clearInputConnection(InputConnection ic) {

    NextWordPredictions.currentWord = typedWord.toString();

    if (NextWordPredictions.previousWords == null) {
      NextWordPredictions.previousWords = new ArrayList<>();
      NextWordPredictions.previousWords.add("<s>");
      NextWordPredictions.previousWords.add("<s>");
      NextWordPredictions.previousWords.add("<s>");
    } else if (NextWordPredictions.previousWords.size() < 2){
      while (NextWordPredictions.previousWords.size() < 2) {
        NextWordPredictions.previousWords.add("<s>");
      }
    }

    NextWordPredictions.previousWords.set(0, NextWordPredictions.previousWords.get(1));
    NextWordPredictions.previousWords.set(1, typedWord.toString());

    if (keyboard.getInputView() != null) {
      keyboard.getInputView().longPressPending = false;
    }

    if (composing) {

      if (composer.length() > 0) {

        if (ic != null) {
          ic.commitText(composer.getTypedWord(), 1);
        }

        composingLength = composer.length();
        composer.getTypedWord();
        DictionaryHub.onWordCommitted();

      }

      if (handler.hasMessages(UPDATE_IMMEDIATELY)) {
        scheduleUpdate(-1);
      }

      refreshSuggestions();
    }
  }

  /**
   * Commits the text as a whole word and shifts it into previousWords. With next-word prediction
   * or alwaysPredict on, predictions for it are shown; otherwise the strip is cleared. Null or
   * empty text only clears the state.
   */
  @Override
  public final void appendText(CharSequence text) {

    if (text != null) {
      NextWordPredictions.currentWord = text.toString();

      if (NextWordPredictions.previousWords.size() > 1) {
        NextWordPredictions.previousWords.set(0, NextWordPredictions.previousWords.get(1));
        NextWordPredictions.previousWords.set(1, text.toString());
      }
    }

    if (text != null && text.length() > 0) {

      InputConnection ic = keyboard.getCurrentInputConnection();

      if (ic != null) {

        ic.commitText(text, 1);
        // The word a picked prediction follows, as setCandidate records it.
        suggestionPair[0] = text;

        if (keyboard.isNextWordPredictionOn() || AnyApplication.alwaysPredict) {

          keyboard.refreshPredictionState();
          DictionaryHub.onTextAppended();

          updatePredictions(text);

          // The cursor is marked only when predictions are showing, so the commit's own move does
          // not clear them.
          if (predicting) {
            markCursor();
          }

        } else {
          markCursor();
          keyboard.clearCandidates();
          onFinishInput();
        }
      }
    } else {
      keyboard.refreshPredictionState();
      keyboard.clearCandidates();
      onFinishInput();
    }
  }

  /**
   * On the symbols keyboard the pending word is left uncommitted.
   */
  @Override
  public final void close() {
    if (AnySoftKeyboard.getCurrentKeyboard().getNameResId() != R.string.symbols_keyboard) {
      clearInputConnection(keyboard.getCurrentInputConnection());
    }
  }

  @Override
  public final void flush() {
  }

  @Override
  public final void onPause() {
    clearInputConnection(keyboard.getCurrentInputConnection());
  }

  /**
   * Words reported by the suggestion dictionary go to the user dictionary with frequency 250
   * unless it already knows them; mainDictionary must have been set by the constructor.
   */
  @Override
  public final void onText(String text) {
      if (!mainDictionary.isValidWord(text)) {
          mainDictionary.addWord(text, 250);
      }
  }

  @Override
  public final void onResume() {
  }

  /**
   * Returns false when there is no engine.
   */
  @Override
  public final boolean isValidWord(CharSequence text) {
    return dictionaryFacilitator != null
        ? dictionaryFacilitator.isValidWord(text) : false;
  }

  /**
   * Ends the composition without committing it: the composer, strip and cursor mark are cleared.
   */
  @Override
  public final void refreshSuggestions() {
    onFinishInput();
    keyboard.clearCandidates();
    composing = false;
    clearCursorMark();
  }

  @Override
  public final void clearSuggestions() {
  }

  @Override
  public final boolean hasCandidates() {
    return composing;
  }

  @Override
  public final List getSuggestions() {
    return null;
  }

  /**
   * Looks for an input language whose name equals the handwriting string and switches to the
   * keyboard with its id; when none exists, a long toast says so.
   */
  @Override
  public final void onShow() {

    boolean handwritingFound = false;

    EditorInfo editorInfo = keyboard.getCurrentInputEditorInfo();
    String locale = null;

    for (InputLanguage inputLanguage : AnySoftKeyboard.getKeyboardSwitcher().getInputLanguages()) {

      if (inputLanguage.getName().equals(
          keyboard.getString(R.string.handwriting))) {
        locale = inputLanguage.getId();

        handwritingFound = true;

        break;
      }
    }

    if (handwritingFound) {
      AnySoftKeyboard.getKeyboardSwitcher().getKeyboardById(editorInfo, locale.toString());
    } else {
      Toast.makeText(
          keyboard,
          keyboard.getString(R.string.without_hw),
          Toast.LENGTH_LONG).show();
    }
  }

  @Override
  public final void onHide() {
  }

  /**
   * [0] is the word that next-word predictions follow and [1] the prediction picked after it;
   * appendText and setCandidate fill it and saveWordPrediction reads it.
   */
  public CharSequence[] suggestionPair = new CharSequence[2];
}
