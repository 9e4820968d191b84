/*
 * Contract for one input mode of the keyboard, implemented by the handlers that InputModeManager
 * creates for each keyboard name. It covers the mode's lifecycle (show, hide, pause, resume, start
 * and finish of input, close), key and delete handling, candidates and suggestions, and text sent
 * through the input connection. The manager calls isValidWord, getSuggestions, refreshSuggestions
 * and onPreferenceChanged on it.
 */
package com.welrolix;

import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.welrolix.keyboards.Key;

import java.util.List;

public interface InputModeHandler {
	
	public void onShow();
	
	public void handleKey(int primaryCode, Key key, int keyCodes[]);

	
	public void onPause();

	public void clearSuggestions();

	public List getSuggestions();
	
	public void clearInputConnection(InputConnection inputConnection);
	
	public void onStartInput(EditorInfo editorInfo);

	public void setInputConnection(InputConnection inputConnection);
	

	public void commitText(CharSequence text);

	/**
	 * Called on every cached handler when a preference changes, with its key, not only on the active one.
	 */
	public void onPreferenceChanged(String key);

	public String convertText(String str);
	
	public void flush();

	public void refreshSuggestions();
	
	public void onHide();
	
	public void handleDelete();
	
	public void setCandidate(int index, CharSequence text);

	public void setCandidateText(int index, String text);

	public void onFinishInput();
	
	public boolean hasCandidates();

	public boolean isValidWord(CharSequence text);
	
	public void appendText(CharSequence s);
	
	public void setActive(boolean active);

	public void onResume();

	public void updateSelection(int oldSelStart, int oldSelEnd,
			int newSelStart, int newSelEnd, int candidatesStart);

	public void close();
}
