/*
 * Handles input for the handwriting keyboard. It shows one of two handwriting popups, chosen by
 * the boolean preference "isHandWritingFullScreen": a docked one sized to the keyboard view, or a
 * full-screen one. Showing is deferred by posting HandWritingPositionTask or
 * FullScreenHandWritingShower to the keyboard view; those tasks read this object's popups and
 * pendingReposition. Recognised text waits in the service's pendingText field until a key, a
 * space/enter or a candidate choice commits it through the current InputConnection. setActive
 * switches between the two modes by storing the preference and then showing again.
 */
package com.welrolix;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.drarevan.ime.HandwritingPopup;
import com.quavatec.android.welrolix.R;
import com.welrolix.keyboards.InputLanguage;
import com.welrolix.keyboards.Key;
import com.welrolix.keyboards.Keyboard;
import com.welrolix.keyboards.views.AnyKeyboardView;

import java.util.Iterator;
import java.util.List;

final class HandWritingInputHandler implements InputModeHandler {
    /**
     * Log tag used here and by both posted tasks.
     */
    static String TAG = "HandWritingInputHandler";

    AnySoftKeyboard ime;

    /**
     * Docked popup, sized to the display width and the keyboard view's height by
     * HandWritingPositionTask.
     */
    HandwritingPopup handWritingWindow;
    /**
     * Full-screen popup, sized to the whole display by FullScreenHandWritingShower.
     */
    HandwritingPopup fullScreenWindow;

    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Set by clearSuggestions; the next HandWritingPositionTask resizes the docked popup once and
     * clears it.
     */
    boolean pendingReposition = false;

    /**
     * Preferences are loaded before the popups are created, so showHandWriting can read the mode
     * right away.
     */
    public HandWritingInputHandler(AnySoftKeyboard ime) {
        this.ime = ime;
        initPreferences();
        createWindows();
    }

    /**
     * Each field is set only while it is null, so repeated calls keep the same preferences object
     * and editor.
     */
    private void initPreferences() {
        if (this.prefs == null) {
            this.prefs = PreferenceManager.getDefaultSharedPreferences(this.ime);
        }
        if (this.prefsEditor == null) {
            this.prefsEditor = this.prefs.edit();
        }
    }

    /**
     * Dismisses the popup of the other mode, then posts the matching task to the keyboard view so
     * that it runs after layout. If the service has no keyboard view, nothing is shown.
     */
    private void showHandWriting() {
        if (this.prefs == null) {
            initPreferences();
        }
        if (this.prefs.getBoolean("isHandWritingFullScreen", false)) {
            if (this.handWritingWindow != null && this.handWritingWindow.isShowing()) {
                try {
                    this.handWritingWindow.dismiss();
                } catch (Exception e) {
                    Log.e(TAG, "dismiss handwriting window error:" + e);
                }
            }
            AnyKeyboardView inputView = this.ime.getKeyboardView();
            if (inputView != null) {
                // The full-screen state is entered before the task runs; the task itself returns
                // early if another keyboard became current.
                AnySoftKeyboard.enterFullScreenHandWriting();
                inputView.post(new FullScreenHandWritingShower(this, inputView));
                return;
            }
            return;
        }
        if (this.fullScreenWindow != null && this.fullScreenWindow.isShowing()) {
            try {
                this.fullScreenWindow.dismiss();
            } catch (Exception e2) {
                Log.e(TAG, "dismiss full screen handwriting window error:" + e2);
            }
        }
        AnyKeyboardView inputView2 = this.ime.getKeyboardView();
        if (inputView2 != null) {
            this.ime.prepareHandWritingWindow();
            inputView2.post(new HandWritingPositionTask(this, inputView2));
        }
    }

    /**
     * Both popups are dismissed, but the keyboard view is restored and full-screen state exited
     * only if the full-screen popup was showing.
     */
    private void hideHandWriting() {
        if (this.handWritingWindow != null && this.handWritingWindow.isShowing()) {
            try {
                this.handWritingWindow.dismiss();
            } catch (Exception e) {
                Log.e(TAG, "dismiss handwriting window: " + e);
            }
        }
        if (this.fullScreenWindow != null && this.fullScreenWindow.isShowing()) {
            try {
                this.fullScreenWindow.dismiss();
            } catch (Exception e2) {
                Log.e(TAG, "dismiss fullscreen handwriting window: " + e2);
            }
            // The keyboard view, hidden for the full-screen window, shows again.
            this.ime.setKeyboardViewVisibility(View.VISIBLE);
            AnySoftKeyboard.exitFullScreenHandWriting();
        }
    }

    /**
     * Fills only the popup fields that are null. It is called from the constructor, and by both
     * posted tasks in case a field is still null.
     */
    void createWindows() {
        if (this.handWritingWindow == null) {
            this.handWritingWindow = new HandwritingPopup(this.ime);
        }
        if (this.fullScreenWindow == null) {
            this.fullScreenWindow = new HandwritingPopup(this.ime, (byte) 0);
        }
    }

    /**
     * Called after a commit so that the candidates view shows the list from inputModeManager.
     */
    private void showSuggestions() {
        List inputStrokes = this.ime.inputModeManager.getChineseSuggestions();
        this.ime.setSuggestions(inputStrokes, false, false, false);
        this.ime.setCandidatesViewShown(true);
    }

    /**
     * finishComposingText leaves any composing text in the field as plain text before the input
     * state is reset.
     */
    @Override
    public void handleDelete() {
        this.ime.clearCandidates();
        this.ime.getCurrentInputConnection().finishComposingText();
        this.ime.resetInputState();
    }

    @Override
    public void updateSelection(int oldSelStart, int oldSelEnd,
            int newSelStart, int newSelEnd, int candidatesEnd) {
    }

    @Override
    public List getSuggestions() {
        return null;
    }

    @Override
    public void onFinishInput() {
    }

    /**
     * Separators are sent straight through while no text is pending. Space or enter with pending
     * text commits only that text. Any other key, a separator too, commits the candidate and the
     * pending text, then sends the key.
     */
    @Override
    public void handleKey(int primaryCode, Key key, int[] keyCodes) {
        // With prediction on, the current keyboard's prediction separators decide; otherwise the
        // static Keyboard.isSeparator does.
        boolean isSeparator;
        if (this.ime.isPredictionOn()) {
            isSeparator = AnySoftKeyboard.getCurrentKeyboard().isPredictionSeparator((char) primaryCode);
        } else {
            AnySoftKeyboard.getCurrentKeyboard();
            isSeparator = Keyboard.isSeparator((char) primaryCode);
        }
        // pendingText must be non-null here, because equals is called on it.
        if (isSeparator && this.ime.pendingText.equals("")) {
            this.ime.sendKeyChar((char) primaryCode);
            return;
        }
        // Without an input connection, the key is dropped and pending text stays uncommitted.
        InputConnection ic = this.ime.getCurrentInputConnection();
        if (ic != null) {
            CharSequence candidateText = this.ime.getCurrentSuggestion();
            // space or enter commits the pending handwritten text
            if ((primaryCode == 32 || primaryCode == 10) && !this.ime.pendingText.equals("")) {
                // The space or enter itself is not sent in this branch; only the pending text is
                // committed, and pendingText is cleared after the candidates are refreshed.
                ic.commitText(this.ime.pendingText, 1);
                showSuggestions();
                this.ime.pendingText = "";
            } else {
                // Commit order is candidate, then pending text, then the key. For example,
                // candidate "x", pending "ab" and key ',' give "xab,".
                if (candidateText != null) {
                    ic.commitText(candidateText, 1);
                }
                if (!this.ime.pendingText.equals("")) {
                    ic.commitText(this.ime.pendingText, 1);
                    this.ime.pendingText = "";
                }
                this.ime.sendKeyChar((char) primaryCode);
                this.ime.clearCandidates();
                this.ime.setCandidatesViewShown(true);
            }
        }
    }

    @Override
    public void setCandidate(int index, CharSequence text) {
        InputConnection ic = this.ime.getCurrentInputConnection();
        if (ic != null) {
            ic.commitText(text, 1);
            this.ime.pendingText = "";
            showSuggestions();
        }
    }

    @Override
    public void setCandidateText(int index, String text) {
    }

    @Override
    public boolean isValidWord(CharSequence currentWord) {
        return false;
    }

    /**
     * The composition is finished, and the next positioning task is marked to resize. Any
     * exception raised while reading the editor info or dismissing a popup is ignored.
     */
    @Override
    public void clearSuggestions() {
        InputConnection ic = this.ime.getCurrentInputConnection();
        if (ic != null) {
            ic.finishComposingText();
        }
        this.pendingReposition = true;
        try {
            EditorInfo editorInfo = this.ime.getCurrentInputEditorInfo();
            // no handwriting in e-mail address and URI fields
            if ((editorInfo.inputType & EditorInfo.TYPE_MASK_VARIATION) == EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                    || (editorInfo.inputType & EditorInfo.TYPE_MASK_VARIATION) == EditorInfo.TYPE_TEXT_VARIATION_URI) {
                if (this.handWritingWindow != null
                        && this.handWritingWindow.isShowing()) {
                    this.handWritingWindow.dismiss();
                }
                if (this.fullScreenWindow != null
                        && this.fullScreenWindow.isShowing()) {
                    this.fullScreenWindow.dismiss();
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void flush() {
        hideHandWriting();
    }

    @Override
    public void refreshSuggestions() {
        this.ime.pendingText = "";
        this.ime.clearCandidates();
    }

    @Override
    public boolean hasCandidates() {
        return this.ime.isPredictionOn();
    }

    /**
     * The input type's variation bits are masked out. E-mail and URI fields skip showing, but
     * popups already on screen stay until clearSuggestions dismisses them.
     */
    @Override
    public void onStartInput(EditorInfo attribute) {
        // no handwriting in e-mail address and URI fields
        if ((attribute.inputType & EditorInfo.TYPE_MASK_VARIATION) != EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                && (attribute.inputType & EditorInfo.TYPE_MASK_VARIATION) != EditorInfo.TYPE_TEXT_VARIATION_URI) {
            showHandWriting();
        }
    }

    /**
     * The commit is wrapped in a batch edit so the editor sees one change, and the finally block
     * ends the batch even if the commit throws.
     */
    @Override
    public void commitText(CharSequence text) {
        InputConnection ic = this.ime.getCurrentInputConnection();
        if (ic != null) {
            ic.beginBatchEdit();
            try {
                ic.commitText(text, 1);
            } finally {
                ic.endBatchEdit();
            }
        }
    }

    @Override
    public void setInputConnection(InputConnection inputConnection) {
    }

    @Override
    public void clearInputConnection(InputConnection inputConnection) {
    }

    @Override
    public void appendText(CharSequence chars) {
    }

    @Override
    public void onPause() {
        hideHandWriting();
        this.ime.clearCandidates();
    }

    @Override
    public void onResume() {
        showHandWriting();
    }

    /**
     * A theme key prefix replaces the docked popup with a new one. A pen colour or pen size change
     * resets whichever popups exist.
     */
    @Override
    public void onPreferenceChanged(String key) {
        if (key.startsWith("settings_key_keyboard_theme_key")) {
            this.handWritingWindow = new HandwritingPopup(this.ime);
        }
        if (key.equals("hw_pen_color") || key.equals("pensize")) {
            if (this.handWritingWindow != null) {
                this.handWritingWindow.resetHandwriting();
            }
            if (this.fullScreenWindow != null) {
                this.fullScreenWindow.resetHandwriting();
            }
        }
    }

    @Override
    public void onShow() {
        setActive(true);
    }

    @Override
    public void onHide() {
        if (this.ime.isPredictionOn()) {
            this.ime.clearCandidates();
        }
    }

    /**
     * Activating toggles the mode. If the docked popup is showing, the preference becomes
     * full-screen; if the full-screen popup is showing, it becomes docked; if neither is showing,
     * it is left unchanged. After that, showHandWriting shows the mode just stored. Deactivating
     * only hides both popups.
     */
    @Override
    public void setActive(boolean active) {
        if (active) {
            initPreferences();
            this.ime.clearCandidates();
            if (this.handWritingWindow != null
                    && this.handWritingWindow.isShowing()) {
                try {
                    this.handWritingWindow.dismiss();
                    this.prefsEditor.putBoolean("isHandWritingFullScreen", true);
                } catch (Exception e) {
                    Log.e(TAG, "dismiss hand writing window: " + e);
                    this.prefsEditor.putBoolean("isHandWritingFullScreen", false);
                }
                AnySoftKeyboard.enterFullScreenHandWriting();
            } else if (this.fullScreenWindow != null
                    && this.fullScreenWindow.isShowing()) {
                try {
                    this.fullScreenWindow.dismiss();
                    this.prefsEditor.putBoolean("isHandWritingFullScreen", false);
                } catch (Exception e2) {
                    Log.e(TAG, "dismiss fullscreen hand writing window: " + e2);
                    this.prefsEditor.putBoolean("isHandWritingFullScreen", false);
                }
                // It undoes the GONE set when the full-screen window was
                // shown.
                this.ime.setKeyboardViewVisibility(View.VISIBLE);
                AnySoftKeyboard.exitFullScreenHandWriting();
            }
            // commit writes synchronously, so the getBoolean call in showHandWriting already sees
            // the new mode.
            this.prefsEditor.commit();
            showHandWriting();
        } else {
            hideHandWriting();
        }
    }

    /**
     * Returns the current keyboard's typed text unchanged. As a side effect, it looks for the
     * first input language whose name equals the English keyboard label; if one is found, it
     * dismisses both popups and asks the switcher for that keyboard by id.
     */
    @Override
    public String convertText(String composingText) {
        String kanaText = AnySoftKeyboard.getCurrentKeyboard().getTypedText();
        EditorInfo attribute = this.ime.getCurrentInputEditorInfo();
        boolean isEnglish = false;
        String engLanguage = null;
        Iterator it = AnySoftKeyboard.getKeyboardSwitcher().getInputLanguages().iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            InputLanguage inputLanguage = (InputLanguage) it.next();
            if (inputLanguage.getName().equals(this.ime.getString(R.string.eng_keyboard))) {
                isEnglish = true;
                engLanguage = inputLanguage.getId();
                break;
            }
        }
        if (isEnglish) {
            if (this.handWritingWindow != null
                    && this.handWritingWindow.isShowing()) {
                this.handWritingWindow.dismiss();
            }
            if (this.fullScreenWindow != null
                    && this.fullScreenWindow.isShowing()) {
                this.fullScreenWindow.dismiss();
            }
            AnySoftKeyboard.getKeyboardSwitcher().getKeyboardById(attribute, engLanguage);
        }
        return kanaText;
    }

    /**
     * On the symbols keyboard the handwriting popups are hidden; on any other keyboard they are
     * shown again. In both cases the composing display is cleared.
     */
    @Override
    public void close() {
        if (AnySoftKeyboard.getCurrentKeyboard().getNameResId() == R.string.symbols_keyboard) {
            this.ime.clearCandidates();
            hideHandWriting();
        } else {
            showHandWriting();
        }
        this.ime.showComposing("", "");
    }
}
