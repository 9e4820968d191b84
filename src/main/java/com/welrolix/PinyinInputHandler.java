/*
 * Drives a PinyinIme engine from keyboard events and shows its output in the candidate view, the
 * spelling bar and the composing text. handleKey either sends a key straight to the editor or
 * feeds it into the engine's pinyin buffer and redisplays choices. Negative -9xx codes switch the
 * engine to T9 mode, with digits in place of letters. setCandidate, setCandidateText, commitText
 * and clearInputConnection commit choices, and onFinishInput and refreshSuggestions reset the
 * engine. The composing flag is the state shared by every path: it decides whether keys go to the
 * engine, whether delete edits the buffer, and what hasCandidates reports.
 */
package com.welrolix;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.Toast;

import com.drarevan.ime.Candidate;
import com.drarevan.ime.PinyinAPI;
import com.drarevan.ime.PinyinIme;
import com.quavatec.android.welrolix.R;
import com.welrolix.dictionaries.DictionaryHub;
import com.welrolix.dictionaries.DictionaryModes;
import com.welrolix.keyboards.InputLanguage;
import com.welrolix.keyboards.Key;
import com.welrolix.keyboards.views.CandidateView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class PinyinInputHandler implements InputModeHandler {

	private AnySoftKeyboard keyboard;

	private int mode;

	private PinyinIme pinyinEngine;
    /**
     * True while the engine buffer holds input or predictions are on offer; set by key and
     * candidate handling, and cleared when text is committed or the input is reset.
     */
    private boolean composing;

	/**
	 * Learning and prediction are enabled before the extended dictionaries load. The user
	 * dictionary is synced only when "mContracts_dict.dat" exists among the app's private files.
	 */
	public PinyinInputHandler( AnySoftKeyboard kbd) {

		this.keyboard = kbd;
		this.mode = 0;
        this.pinyinEngine = new PinyinIme(this.keyboard.getApplicationContext());
        PinyinIme.setKeyboard(this.keyboard);

		this.pinyinEngine.enableLearning();
		this.pinyinEngine.enablePrediction();

		this.pinyinEngine.loadExtendedDicts(this.keyboard.getApplicationContext());

		File inputDatabase = this.keyboard.getFileStreamPath("mContracts_dict.dat");

		if(inputDatabase.exists()){
			this.pinyinEngine.syncDictionary();
        }
        this.keyboard.inputModeManager.preloadEnglish();

	}

    /**
     * Starting and continuing use different tests: isInputChar decides whether a key may begin
     * composing, isComposingChar whether it may extend it. Negative T9 codes are cast to char as
     * well, so they reach the T9 branch only when the keyboard accepts that char.
     */
    private boolean isPinyinKey(int keyValue){
        if(this.composing){
            return AnySoftKeyboard.getCurrentKeyboard().isComposingChar((char)keyValue);
        }
        return AnySoftKeyboard.getCurrentKeyboard().isInputChar((char)keyValue);
    }

	/**
	 * Fills the spelling bar with one entry per preview char, labelled by its lowercase T9
	 * spelling. With clear true the loop never runs and the bar gets an empty list, so
	 * callers pass true to clear it.
	 */
	private void updateSpellingBar(boolean clear) {
	    
		if (this.pinyinEngine != null) {
			final String chars = this.pinyinEngine.getPinyinPreview();
			final List<Candidate> result = new ArrayList<Candidate>();
			
			for (int i = 0; chars != null && i < chars.length()
					&& !clear; i++) {
                char ch = chars.charAt(i);
				String name = ch > 0 ? PinyinAPI.getSpellingStrT9(ch)
						: "";
				result.add(new Candidate(name.toLowerCase(), ch));
			}
			
			if (this.keyboard.getSpellingBar() != null) {
				this.keyboard.getSpellingBar().setItems(result);
			}
		}
		
	}

	 /**
	  * Valid-English-word mode is enabled only when the buffer is not an English word and does not
	  * start with v, i or u; an empty buffer counts as not starting with them. So for a buffer
	  * that is no English word, "hao" enables it, while "ui" disables it.
	  */
	 private void updateComposingState(){
        boolean flag = true;
        boolean valid = keyboard.inputModeManager.isEnglishWord(pinyinEngine.getPinyinBuffer());
        
            if(valid == false){
                StringBuffer pinyinBuf = pinyinEngine.getPinyinBuffer();
                char ch = 0;
                if(pinyinBuf.length() > 0 )          
                    ch = Character.toLowerCase(pinyinBuf.charAt(0));
                flag = (ch == 'v' || ch == 'i' || ch == 'u');    
                 
            }
        
        pinyinEngine.setValidEnWordEnabled(flag ? false : true);
    }

    /**
     * Clears only what is displayed; the engine buffer is untouched, so callers pair this with
     * onFinishInput.
     */
    private void clearPendingInput(){

        this.keyboard.setSuggestions(null, false, false, false);
        this.keyboard.showComposing("", "");
    }

    /**
     * Decodes the pending input and shows the resulting choices.
     */
    private void showCandidates() {

        // finishChoice runs after decoding so that getChoices sees the choices for the whole
        // current buffer.
        this.pinyinEngine.decodeInput();
        this.pinyinEngine.finishChoice();
        List<?> choices = this.pinyinEngine.getChoices(this.pinyinEngine.getTotalNum());
        CandidateView candView =  this.keyboard.getCandidateView();

        if(candView != null){

            candView.setSuggestions(choices, false, true, true);
        }

        // The candidate area is shown even when there is no candidate view to fill.
        this.keyboard.setCandidatesViewShown(true);
    }

    /**Handles a delete key press.
     *
     */
    @Override
    public final void handleDelete() {

            CandidateView candView = this.keyboard.getCandidateView();

            if (candView != null) {

                InputConnection conn = this.keyboard.getCurrentInputConnection();

                boolean wordComposed = this.composing;

                if(this.composing){
                    if (this.pinyinEngine != null && this.pinyinEngine.isLearnEnabled()) {
                        // When deleteChar returns false, the visible suggestions are cleared or,
                        // when none are shown, one char before the cursor is deleted; then the
                        // engine is reset and composing ends.
                        if (!this.pinyinEngine.deleteChar()) {
                            if (candView.hasSuggestions()) {
                                clearPendingInput();
                            } else {
                                conn.deleteSurroundingText(1, 0);
                            }
                            this.onFinishInput();
                            this.composing = false;
                        }else {

                            this.updateComposingState();
                            this.keyboard.showComposing(this.pinyinEngine.getComposingText(), this.pinyinEngine.getUndecodedText());

                            if (true == pinyinEngine.isT9ModeActive()) {

                                // In T9 mode the spelling bar is cleared once the buffer is empty,
                                // and otherwise refilled from the remaining input.
                                boolean clear = (pinyinEngine.getPinyinBuffer().length() == 0 )  ? true : false;
                                this.updateSpellingBar(clear);
                            }

                            List<?> suggestions = this.pinyinEngine.getChoices(this.pinyinEngine.getTotalNum());
                            candView.setSuggestions(suggestions, false, true, true);
                        }
                    }
                }
                
                DictionaryHub.onBackspace();

                // The key reaches the editor only when DictionaryHub did not handle the backspace,
                // no composition was active at entry, and the candidate view is not locked.
                if(DictionaryHub.getState() != DictionaryModes.HANDLED && !wordComposed  &&  (candView == null||(!candView.isLocked()))){
                    this.keyboard.sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
                    this.keyboard.clearCandidates();

                }

            }

    }

	@Override
	public final void updateSelection(int oldSelStart, int oldSelEnd, int newSelStart,
			int newSelEnd, int cursorPos) {

	}


	@Override
	public final void handleKey(int keyValue, Key key, int[] keyEventCodes) {

        // Keys the current keyboard does not accept for pinyin end any composition and are sent to
        // the editor as chars.
        if(isPinyinKey(keyValue) == false){

            if(this.pinyinEngine != null){
                if(this.composing){
                    // space
                    if (keyValue == 32) {
                        CharSequence sugg = this.keyboard.getCurrentSuggestion();
                        if (sugg != null && sugg.length() > 0) {
                            this.pinyinEngine.chooseCandidate(0);
                            this.keyboard.getCurrentInputConnection().commitText(this.pinyinEngine.getDisplayBuffer(), 1);
                        } else {
                            this.keyboard.sendKeyChar((char)keyValue);

                        }
                        this.onFinishInput();
                        this.clearPendingInput();
                        this.composing = false;
                    }
                    // enter
                    else if(keyValue == 10){

                        // Enter with a non-empty buffer commits the raw pinyin letters instead of
                        // a candidate; with an empty buffer it types a newline.
                        if(this.pinyinEngine.getPinyinBuffer().length() > 0 ){
                            this.keyboard.getCurrentInputConnection().commitText(this.pinyinEngine.getPinyinBuffer(), 1);
                            this.composing = false;
                        }else{
                            this.keyboard.sendKeyChar((char)keyValue);
                        }

                        this.onFinishInput();
                        this.clearPendingInput();
                    }else{
                        final CharSequence sugg = this.keyboard.getCurrentSuggestion();
                        if (sugg != null && sugg.length() > 0) {
                            // With a current suggestion, clearInputConnection commits the first
                            // choice before the key itself is typed.
                            this.clearInputConnection(this.keyboard.getCurrentInputConnection());
                        }else{
                            this.onFinishInput();
                            this.clearPendingInput();
                            this.composing = false;
                        }
                        this.keyboard.sendKeyChar((char)keyValue);
                    }
                }else{
                    this.keyboard.sendKeyChar((char)keyValue);
                }
            }

            return;
        }

        // T9 digit keys are encoded as -901 .. -909
        if(keyValue < 0 && Math.abs(keyValue)/100 == 9 ){

            this.pinyinEngine.enableT9Mode();
            this.composing = true;
            int t9Key = Math.abs(keyValue)%100;

            if (this.pinyinEngine != null) {

                if (t9Key > 0 && t9Key <= 9 ) {

                    char t9digit = String.valueOf(t9Key).charAt(0);

                    if (t9Key == 1) t9digit = '\'';

                    // A separator is ignored while the buffer is empty, so input never starts with
                    // one.
                    if (!(t9digit == '\'' && this.pinyinEngine.getPinyinBuffer().length() == 0)) {
                        if (this.pinyinEngine != null && this.pinyinEngine.isLearnEnabled()) {

                            this.pinyinEngine.addChar(t9digit);
                            this.pinyinEngine.decodeInput();
                            this.showCandidates();
                        }
                    }
                } else {
                    // t9Key 0 or above 9, e.g. from -900 or -910, clears the candidates and resets
                    // the engine.
                    this.keyboard.clearCandidates();
                    if (this.pinyinEngine != null) {
                        this.pinyinEngine.reset();
                    }
                }
            }

            if (this.pinyinEngine.getPinyinBuffer().length() != 0) {
                this.updateSpellingBar(false);
            }

            this.keyboard.showComposing(this.pinyinEngine.getComposingText(), this.pinyinEngine.getUndecodedText());

        }else{

            // Clears stale T9 spellings when the keyboard asks for it before ordinary letter
            // input.
            if(this.keyboard.shouldClearSpellings()){
                this.updateSpellingBar(true);
            }

            if((this.keyboard.isComposingAllowed()) && (isPinyinKey(keyValue)) && !this.composing ) {
                this.composing = true;
                this.keyboard.setCandidatesViewShown(true);
                // Resetting the engine as composing starts keeps leftover state from mixing with
                // the new input.
                this.onFinishInput();
            }

            if(this.composing){
                if (this.pinyinEngine != null) {
                    this.pinyinEngine.addChar((char) keyValue);
                    this.updateComposingState();

                    this.showCandidates();
                    this.keyboard.showComposing(this.pinyinEngine.getComposingText(), this.pinyinEngine.getUndecodedText());
                }
            }else{
                this.keyboard.sendKeyChar((char)keyValue);
            }

            // DictionaryHub sees every accepted key, composing or not, along with whether it is a
            // separator.
            DictionaryHub.onCharacter((char)keyValue, this.keyboard.isSeparatorKey(keyValue));
           
            
        }

        
    }

    /** Commits or applies the chosen candidate.
     * @param index candidate index from suggestion panel
     * @param suggestion  the chosen candidate text
     */
	@Override
	public final void setCandidate(int index, CharSequence suggestion) {

		final InputConnection conn = this.keyboard.getCurrentInputConnection();
		
		if (conn != null) {
			conn.beginBatchEdit();
		}
		try {
			if(this.composing){
				this.pinyinEngine.chooseCandidate(index);
			}
			
			if(this.pinyinEngine.getTotalChoicesNum() > 1){
				this.keyboard.showComposing(this.pinyinEngine.getComposingText(), this.pinyinEngine.getUndecodedText());
			}

			final CandidateView candView    = this.keyboard.getCandidateView();

			if(candView != null ){

                InputConnection inputConn = this.keyboard.getCurrentInputConnection();
				if(inputConn != null && this.pinyinEngine != null && this.pinyinEngine.getTotalChoicesNum() < 2 ){
					
					// Outside T9 the engine's display buffer is committed. In T9 with prediction
					// on, the suggestion text itself is committed; in T9 without prediction, the
					// display buffer is committed.
					if(!this.pinyinEngine.isT9ModeActive()){

                        inputConn.commitText(this.pinyinEngine.getDisplayBuffer(), 1);
                        this.composing = false;

                        boolean t9Mode = this.pinyinEngine.isT9ModeActive();
                        if(t9Mode){
                            this.updateSpellingBar(true);
                        }

                        pinyinEngine.checkTimeout();
                        pinyinEngine.reset();

					}else if(this.pinyinEngine.isPredictEnabled()){

                        inputConn.commitText(suggestion, 1);
                        pinyinEngine.reset();
                        this.updateSpellingBar(true);

                    }else{
                        inputConn.commitText(this.pinyinEngine.getDisplayBuffer(), 1);
                    }

                    this.keyboard.showComposing("", "");

				}

				if(candView != null && pinyinEngine != null  && pinyinEngine.getTotalChoicesNum() < 2){
					if(this.pinyinEngine.isPredictEnabled()){

                        // Prediction reads up to three chars before the cursor as the filter for
                        // the next choices.
                        CharSequence word = inputConn.getTextBeforeCursor(3, 0);
                        if(word != null){
                            String s = word.toString();
                            this.pinyinEngine.setSpellingFilter(s);
                            List choices = this.pinyinEngine.getChoices(this.pinyinEngine.getTotalNum());

                            // After "吗" or "啊" the predictions are replaced by three punctuation
                            // marks, after "了" the marks are appended, and after a mark is chosen
                            // the list is emptied so prediction stops.
                            if(suggestion.equals("吗")   || suggestion.equals("啊")){
                                choices.clear();
                                choices.add("?");
                                choices.add("！");
                                choices.add("。");
                            }

                            if(suggestion.equals("了")){
                                choices.add("?");
                                choices.add("！");
                                choices.add("。");
                            }
                            
                            if(suggestion.equals("?") || suggestion.equals("！") || suggestion.equals("。")){
                                choices.clear();
                            }
                            
                            // Non-empty predictions keep composing on, so the next space or
                            // candidate tap acts on them.
                            if(!choices.isEmpty()){
                                this.composing = true;
                            }

                            candView.setSuggestions(choices, false, true,  pinyinEngine.getTotalChoicesNum() > 1 );
                            this.keyboard.setCandidatesViewShown(true);
                        }
					}else{
                        this.keyboard.clearCandidates();
					}
				}else{

                    List<?> choices = this.pinyinEngine.getChoices(this.pinyinEngine.getTotalNum());
                    
                    this.composing = true;
                    
                    if(this.pinyinEngine.isT9ModeActive()){
                        this.updateSpellingBar(false);
                    }
                    candView.setSuggestions(choices, false, true,  pinyinEngine.getTotalChoicesNum() > 1 );
                   
				}
			}			
		}
		finally{
			if (conn != null) {
			    conn.endBatchEdit();
			}
		}

	}

	@Override
	public final void setCandidateText(int index, String suggestion) {

		// A positive index picks a spelling from the spelling bar and redisplays the choices;
		// index 0 commits the suggestion text as is; a negative index does nothing.
		if(index > 0 && this.pinyinEngine != null ){

			if(this.pinyinEngine.isLearnEnabled()){
				
				this.pinyinEngine.selectSpelling(index);
				
				if (this.keyboard.getSpellingBar() != null) {
					this.keyboard.getSpellingBar().refresh();
					
				}
				
				List<?> choices = this.pinyinEngine.getChoices(this.pinyinEngine.getTotalNum());
                
				this.keyboard.getCandidateView().setSuggestions(choices, false, false, false);
				this.keyboard.showComposing(this.pinyinEngine.getComposingText(), this.pinyinEngine.getUndecodedText());
			}
		}else if(index == 0){

           this.keyboard.getCurrentInputConnection().commitText(suggestion ,1);
        }

	}

	@Override
	public final void onStartInput(EditorInfo info) {

		// The spelling bar is cleared whenever a new input session starts.
		this.updateSpellingBar(true);
		
	}




	@Override
	public final void setInputConnection(InputConnection ic) {
	

	}


	@Override
	public final void commitText(CharSequence suggestion) {
		final InputConnection conn = this.keyboard.getCurrentInputConnection();

        if (conn != null) {
        	
        	conn.beginBatchEdit();

        	if (this.composing) {

        		if ( this.pinyinEngine != null && this.pinyinEngine.isLearnEnabled()) {
        			this.pinyinEngine.chooseCandidate(0);
                }
            	
        		this.clearInputConnection(conn);
        	}

			conn.commitText(suggestion, 1);
        	conn.endBatchEdit();
        }  	
		
	}


	@Override
	public final void onPreferenceChanged( String key) {

        // Only the three extended-dictionary keys reload those dictionaries; keyboard_size reloads
        // keyboards only while the t9py keyboard is current.
        boolean condition = (key.equals("chengyu") || key.equals("wangluoliuxing") || key.equals("diming"));
		if(condition && this.pinyinEngine != null){
			this.pinyinEngine.loadExtendedDicts(this.keyboard.getApplicationContext());
		}

        condition = (key.equals("keyboard_size") && AnySoftKeyboard.getCurrentKeyboard().getNameResId() == R.string.t9py);

        if(condition){
            AnySoftKeyboard.reloadKeyboards();
        }
	}


	@Override
	public final void setActive(boolean active) {
		
	}


	@Override
	public final String convertText(String source) {

        // Returns the current keyboard's id whatever source holds. As a side effect it asks the
        // switcher for the input language named like eng_keyboard, using the last match.
        final String text = AnySoftKeyboard.getCurrentKeyboard().getKeyboardId();

        String name = null;

        boolean found = false;

        EditorInfo edInfo =  this.keyboard.getCurrentInputEditorInfo();

        for (final InputLanguage il: AnySoftKeyboard.getKeyboardSwitcher().getInputLanguages()) {

            if ( il.getName().equals( this.keyboard.getString(R.string.eng_keyboard)) ) {
                name = il.getId();
                found = true;
            }

         }

        if(found){
            AnySoftKeyboard.getKeyboardSwitcher().getKeyboardById(edInfo, name);

        }

        return text;
    }


	@Override
	public final void onFinishInput() {
		
		// checkTimeout runs before reset. The composing flag is left for callers to change.
		this.pinyinEngine.checkTimeout();
		this.pinyinEngine.reset();
		this.updateSpellingBar(true);

	}

	@Override
	public final void clearInputConnection(InputConnection conn) {

	    // While composing, the first choice, if any, is committed and DictionaryHub is told a word
	    // was committed; then the engine is reset. Candidates and composing text are cleared and
	    // composing ends in every case.
	    if(this.pinyinEngine != null && this.composing){
	       List<?> choices = this.pinyinEngine.getChoices(this.pinyinEngine.getTotalNum());
            if(choices.size() > 0 && conn != null){
                
                conn.commitText((CharSequence)choices.get(0), 1);
                   
                choices.get(0);
                DictionaryHub.onWordCommitted();
            }

	        this.pinyinEngine.reset();         
	    }
	    
	    this.keyboard.clearCandidates();
	    
	    this.keyboard.showComposing("", "");
	    this.composing = false;
	}
	
	@Override
	public final void appendText(CharSequence suggestion) {
		
		// A suggestion found in the candidate view's list is applied through setCandidate at its
		// index; one not in the list is ignored. null instead clears everything and resets the
		// engine.
		if(suggestion != null){
			
			CandidateView candView = this.keyboard.getCandidateView();
			
			if (candView != null) {
				
				List<?> suggs = candView.getCandidates();
				
				int index = suggs.indexOf(suggestion);
				
				if(index >= 0){

					this.setCandidate(index, suggestion);
				
				}
					
			}
		}else{

			this.keyboard.clearCandidates();
			this.clearPendingInput();
			this.onFinishInput();
		}
	
	}


	@Override
	public final void close() {

        // Only the symbols keyboard triggers a reset here.
        if (AnySoftKeyboard.getCurrentKeyboard().getNameResId() == R.string.symbols_keyboard) {
			this.refreshSuggestions();
		}
		
	}


	@Override
	public final boolean isValidWord(CharSequence suggestion) {

		// Every suggestion is reported as invalid.
		return false;
	}


	@Override
	public final void onPause() {

		// Pausing resets the engine and drops any composition.
		this.refreshSuggestions();
	}


	@Override
	public final void onResume() {
		
	}


	@Override
	public final void flush() {
		
	}


	@Override
	public final void refreshSuggestions() {

		
		// Resets the engine, clears the shown suggestions and composing text, and ends composing.
		this.onFinishInput();
		this.clearPendingInput();
		this.updateSpellingBar(true);
		
		this.composing = false;
	}
	

	@Override
	public final void clearSuggestions() {

		
	}

	@Override
	public final boolean hasCandidates() {

		// Reports the composing flag, not a count of choices on display.
		return this.composing;
	}


	@Override
	public final void onShow() {

        // Looks for the first input language named like the handwriting string and asks the
        // switcher for it; without one, a toast shows the without_hw message.
        String hwValue = null;
        boolean found = false;

        EditorInfo edInfo =  this.keyboard.getCurrentInputEditorInfo();

        for (final InputLanguage il: AnySoftKeyboard.getKeyboardSwitcher().getInputLanguages()) {

            if ( il.getName().equals( this.keyboard.getString(R.string.handwriting)) ) {
                hwValue = il.getId();
                found = true;
                break;
            }
         }

        if(found){
            AnySoftKeyboard.getKeyboardSwitcher().getKeyboardById(edInfo, hwValue.toString() );
        }else{
            Toast.makeText(this.keyboard, this.keyboard.getString(R.string.without_hw), Toast.LENGTH_LONG).show();
        }
		
	}

	@Override
	public final void onHide() {

	}

	@Override
	public final List getSuggestions() {

        // Outside T9 the engine is reset first, so predictions depend only on the text before the
        // cursor.
        if(this.pinyinEngine.isT9ModeActive() == false){
            this.pinyinEngine.checkTimeout();
            this.pinyinEngine.reset();
        }

		if(pinyinEngine.isPredictEnabled()){

            InputConnection conn = this.keyboard.getCurrentInputConnection();

            // Up to three chars before the cursor act as the filter; with no connection an empty
            // filter is used.
            CharSequence word = conn == null ? "" : conn.getTextBeforeCursor(3, 0);

            if(word != null){

                String s = word.toString();

                this.pinyinEngine.setSpellingFilter(s);
                List<?> choices  = this.pinyinEngine.getChoices(this.pinyinEngine.getTotalNum());
                return choices;
            }
        }
        // null means prediction is off or the editor returned no text before the cursor.
        return null;
	}


}
