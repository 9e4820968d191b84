/*
 * Turns key presses from the Zhuyin, Cangjie and Sucheng keyboards into Chinese text by collecting
 * them in three parallel buffers, asking a lazily created CandidateSession for matching phrases
 * and showing their labels in the CandidateView. handleKey appends composing keys and refreshes
 * the candidate strip, or commits the top candidate plus a punctuation label; space and enter go
 * through handleKeyCode. A pick from the strip arrives at setCandidate, which either walks a
 * multi-syllable phrase piece by piece while engine.learning is set, or hands off to
 * commitCandidate. Most commit paths write to the current InputConnection, pass the text through
 * toSimplified when the "tctosc" preference is on, record it with learnWord and then clear the
 * buffers. onStartInput is the only place that chooses the engine's dictionary, based on the
 * current keyboard.
 */
package com.welrolix;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.Toast;

import com.drarevan.ime.CandidateSession;
import com.drarevan.ime.DatabaseHolder;
import com.drarevan.ime.LabeledText;
import com.quavatec.android.welrolix.R;
import com.welrolix.dictionaries.DictionaryHub;
import com.welrolix.dictionaries.DictionaryModes;
import com.welrolix.keyboards.Keyboard;
import com.welrolix.keyboards.InputLanguage;
import com.welrolix.keyboards.Key;
import com.welrolix.keyboards.views.CandidateView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Chinese-specific input logic.
 * Manages Zhuyin, Cangjie and Sucheng input, candidate selection, phrase composition,
 * and Chinese dictionary lookups.
 */
public final class ChineseIme implements InputModeHandler {
	/**
	 * Raw primary codes, one char per key, plus a '#' for each syllable ended by space in Zhuyin;
	 * this is what processInput and insertMemory receive.
	 */
	private StringBuilder typedBuffer = new StringBuilder();
	/**
	 * Key labels as typed; handleKey copies it over composingText whenever the two differ, and
	 * handleDelete rebuilds composingText from it, which drops any phrase choices spliced in.
	 */
	private StringBuilder shownBuffer = new StringBuilder();
	/**
	 * Text shown as composing; it starts as the labels, but the phrase walks replace stretches of
	 * it with chosen characters, and composeOffset or cursorOffset index into it.
	 */
	private StringBuilder composingText = new StringBuilder();
	/**
	 * Created on first use by most methods, since the constructor only stores the keyboard.
	 */
	private CandidateSession engine = null;
	private DatabaseHolder settings = null;

	/**
	 * Labels shown in the strip by handleKey, handleDelete, the reload path and
	 * loadDefaultCandidates; each is rebuilt with clear() before filling.
	 */
	private List candidates = new ArrayList(50);
	/**
	 * Labels of the next page in commitCandidate's walk; it is only replaced when the new page is
	 * non-empty, so an empty lookup leaves the old page shown.
	 */
	private List pageCandidates = new ArrayList(50);
	/**
	 * Labels shown after a Zhuyin space; a lone result equal to the typed keys is appended without
	 * clearing, so entries from earlier syllables can remain.
	 */
	private List suggestions = new ArrayList(50);
	private List history = new ArrayList(50);

	/**
	 * composeOffset, prefixIndex and suffixIndex track progress through a phrase while
	 * engine.learning is set. cursorOffset, matchLength and wordIndex do the same job in
	 * commitCandidate.
	 */
	private int composeOffset = 0;
	/**
	 * Count of engine zhuyin keys already consumed by the reload walk; setCandidate advances it
	 * and the next key at this index seeds the next lookup.
	 */
	private int prefixIndex = 0;
	/**
	 * Count of engine syllables already consumed by the reload walk; when it reaches getKeyCount()
	 * the whole composition is committed.
	 */
	private int suffixIndex = 0;
	/**
	 * LabeledText entries behind the strip during the reload walk; once non-empty, a strip index
	 * is resolved against it instead of engine.getCandidates().
	 */
	private List pendingCandidates = new LinkedList();
	/**
	 * LabeledText entries behind the strip during commitCandidate's walk, filled from the last
	 * page so the next pick's index maps onto the same entries.
	 */
	private List selectedEntries = new LinkedList();
	/**
	 * Label of the first candidate; handleKeyCode splices it into composingText on space or enter,
	 * and handleKey commits it ahead of punctuation.
	 */
	private String topCandidate = "";
	private boolean pendingFlag = false;
	/**
	 * hasCandidates returns this flag, and handleDelete trims the buffers only while it is set,
	 * otherwise falling through to a plain backspace.
	 */
	private boolean isComposing = false;

	/**
	 * Host service supplying the candidate view, input connection, composing display and key
	 * sending.
	 */
	private AnySoftKeyboard keyboard;

	public ChineseIme(AnySoftKeyboard keyboard) {
		this.keyboard = keyboard;
	}

	/**
	 * Handles keys without a composeCode. Space or enter finishes the composition when the engine
	 * reports a tone ending, the key is enter, or the keyboard is not Zhuyin; in Zhuyin without a
	 * tone, space instead closes the current syllable. Keys that reach the end, including space or
	 * enter with nothing composed, are sent as characters.
	 */
	private void handleKeyCode(int keyCode) {
		CandidateView view = this.keyboard.getCandidateView();

		if (view != null) {

			InputConnection ic = this.keyboard.getCurrentInputConnection();
			SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(this.keyboard);
			// When true, committed text is passed through toSimplified first.
			boolean simplifiedChinese = preference.getBoolean("tctosc", false);

			if (32 == keyCode || 10 == keyCode) {

				if (this.engine == null)
					this.engine = new CandidateSession(this.keyboard.getApplicationContext());
				boolean isEnter = 10 == keyCode;
				boolean notZhuyin = AnySoftKeyboard.getCurrentKeyboard().getNameResId() != R.string.zhuyin;

				if (this.engine.isToneEnding() || isEnter || notZhuyin) {
					if (this.composingText.length() > 0) {

						int composeLen = this.composingText.length();

						// A walk through commitCandidate (engine has keys but no syllables) keeps
						// its position in cursorOffset, the reload walk in composeOffset; the tail
						// from that offset is replaced by topCandidate. Example: composingText of
						// length 5 with offset 2 and a one-character topCandidate becomes length
						// 3.
						if (this.engine.getSyllableCount() == 0 && this.engine.getKeyCount() > 0) {

							this.composingText.replace(this.cursorOffset, composeLen, this.topCandidate);
						} else {

							this.composingText.replace(this.composeOffset, composeLen, this.topCandidate);
						}

						composeLen = this.composingText.length();
						CharSequence charSequence1 = this.composingText.subSequence(0, composeLen);

						if (simplifiedChinese) {
							String simplified = toSimplified(charSequence1.toString());

							if (simplified != "") {
								ic.commitText(simplified, 1);
							} else
								ic.commitText(charSequence1, 1);
						} else {
							ic.commitText(charSequence1, 1);
						}

						// Follow-up candidates are looked up by the text just committed, so the
						// strip offers likely next words.
						showCandidates(ic, charSequence1);
						// Must come after the commit, since it clears composingText which was just
						// read.
						resetState(false);
						this.keyboard.showComposing("", "");
						this.keyboard.setCandidatesViewShown(true);

						if (this.engine.getSyllableCount() > 0) {
							this.engine.reset();
						}
						this.engine.resetLongCandidate();
						this.topCandidate = "";
						return;
					}
				} else if (this.typedBuffer.length() > 0) {

					// Zhuyin with keys typed but no tone: the query is the typed keys plus '#',
					// the same marker then appended to typedBuffer so later lookups include it.
					String s1 = this.typedBuffer.toString();
					if (s1.length() > 0) {
						List phrases = new LinkedList();
						String zhuyinMode = this.keyboard.getResources().getString(R.string.zhuyin);
						phrases.addAll(this.engine.processInput(s1 + "#", zhuyinMode, false));

						if (phrases.size() > 0) {
							// A single result equal to the typed keys means nothing converted; it
							// is added without clearing and topCandidate is left as it was.
							if (((LabeledText) phrases.get(0)).getLabel().equals(this.typedBuffer.toString())
									&& phrases.size() == 1) {
								this.suggestions.add(((LabeledText) phrases.get(0)).getLabel());
							} else {

								this.suggestions.clear();

								for (int c = 0; c < phrases.size(); c++)
									this.suggestions.add(((LabeledText) phrases.get(c)).getLabel());
								this.topCandidate = ((LabeledText) phrases.get(0)).getLabel();
							}
						}

						view.setSuggestions(this.suggestions, false, true, true);
						this.keyboard.setCandidatesViewShown(true);
						// All three buffers grow by one char so their lengths stay in step, which
						// handleDelete relies on when it trims one char from each.
						this.typedBuffer.append('#');
						this.composingText.append('-');
						this.shownBuffer.append('-');
						this.keyboard.showComposing(this.composingText.toString(), "");
					}
					return;
				}
			}

			// Key code 57346 is never sent as a character.
			if (57346 != keyCode) {
				this.keyboard.sendKeyChar((char) keyCode);
				// A space sent as a character also ends any composition: the strip is cleared and
				// the engine's syllables and long-candidate state are reset.
				if (keyCode == 32) {

					this.keyboard.showComposing("", "");
					this.keyboard.clearCandidates();

					if (this.engine != null) {
						if (this.engine.getSyllableCount() > 0) {
							this.engine.reset();
						}

						this.engine.resetLongCandidate();
					}

					this.topCandidate = "";
					this.isComposing = false;
				}
			}
		}
	}

	/**
	 * Shows follow-up candidates for a committed word by looking up its codes; nothing happens for
	 * a null connection or null or empty word.
	 */
	private void showCandidates(InputConnection ic, CharSequence word) {
		if (ic != null && word != null && word.length() != 0) {
			String string = word.toString();
			if (this.engine == null)
				this.engine = new CandidateSession(this.keyboard.getApplicationContext());
			LinkedList list = new LinkedList();
			list.addAll(this.engine.lookupCodes(string));

			List labels = new ArrayList();

			for (int i2 = 0; i2 < list.size(); i2++) {
				labels.add(((LabeledText) list.get(i2)).getLabel());
			}
			CandidateView view = keyboard.getCandidateView();
			if (view != null) {
				view.setSuggestions(labels, false, true, false);

			}
			this.keyboard.setCandidatesViewShown(true);
		}
	}

	/**
	 * Records word against the current typedBuffer contents, so callers must call it before
	 * clearing typedBuffer, as commitCandidate does.
	 */
	private void learnWord(CharSequence word, int indexOfI) {
		if (this.engine == null) {
			this.engine = new CandidateSession(this.keyboard
					.getApplicationContext());
		}

		this.engine.insertMemory(this.typedBuffer.toString(), word.toString(), indexOfI);
	}

	/**
	 * Handles a pick when the engine is not learning. If the engine holds keys, the pick replaces
	 * part of composingText and the walk moves on through the engine's syllables, committing once
	 * all are used; otherwise the pick is committed at once and linked to the previous pick
	 * through learnRelation. Entries come from selectedEntries when the previous step filled it,
	 * else from engine.getCandidates(), so indexOfI must index the list currently shown. When no
	 * composition remains, the strip falls back to loadDefaultCandidates.
	 */
	private void commitCandidate(CharSequence selectedText, int indexOfI) {
		CandidateView view = this.keyboard
				.getCandidateView();
		if (view != null) {
			SharedPreferences defaults = PreferenceManager
					.getDefaultSharedPreferences(this.keyboard);
			boolean simplifiedChinese = defaults.getBoolean("tctosc", false);
			String composing = "";

			if (this.engine == null) {
				this.engine = new CandidateSession(this.keyboard
						.getApplicationContext());
			}

			LinkedList phrases = new LinkedList();

			if (this.selectedEntries.size() == 0) {

				phrases.addAll(this.engine.getCandidates());
			} else {
				phrases.addAll(this.selectedEntries);
			}

			InputConnection ic = this.keyboard.getCurrentInputConnection();

			if (ic != null) {

				if (this.engine.getKeyCount() > 0) {

					int keyCount = this.engine.getKeyCount();
					int phraseLen = ((LabeledText) phrases.get(indexOfI))
							.getText().length();

					// A first pick whose entry text covers the whole composition is committed at
					// once with no walk.
					if (this.wordIndex == 0 && phraseLen == this.composingText.length()) {
						if (simplifiedChinese) {

							String to_cS = toSimplified(selectedText.toString());
							String lastword = lastChar(selectedText.toString());

							if (to_cS != "") {
								ic.commitText(to_cS, 1);
							} else {
								ic.commitText(selectedText, 1);
							}
						} else {

							ic.commitText(selectedText, 1);
						}

						// With one or two keys typed, the committed text is remembered so the next
						// plain pick can be linked to it.
						if (2 >= keyCount && keyCount > 0) {
							this.lastCommitted = selectedText.toString();
						}

						learnWord(selectedText, indexOfI);
						this.typedBuffer.setLength(0);
						this.shownBuffer.setLength(0);
						this.composingText.setLength(0);
						this.keyboard.showComposing("", "");
						this.engine.clearZhuyinKeys();

						if (this.engine.getSyllableCount() > 0) {
							this.engine.reset();
							composing = "";
						}
					} else {

						// Partial pick: matchLength chars at cursorOffset are replaced by the
						// choice and the cursor moves past it. Example: composingText of 6 chars,
						// cursorOffset 0, entry text of 2 chars and a 2-char choice gives
						// cursorOffset 2 and composing holding the last 4 chars.
						try {
							this.matchLength = ((LabeledText) phrases.get(indexOfI))
									.getText().length();
							this.composingText.delete(this.cursorOffset + 0, this.cursorOffset + this.matchLength);
							this.composingText.insert(this.cursorOffset + 0, selectedText);
							this.cursorOffset += selectedText.length();
							composing = this.composingText.substring(this.cursorOffset);
						} catch (Exception e) {
							commitAndReset(this.composingText.toString());
							this.engine.resetLongCandidate();

							return;
						}

						// Advances wordIndex over syllables whose lengths add up to matchLength.
						// Example: syllable lengths 2, 3, 2 from wordIndex 0 with matchLength 5
						// gives wordIndex 2; if no running sum equals matchLength, wordIndex is
						// left unchanged.
						int matched = 0;
						int i = this.wordIndex;
						int phraseLength;

						for (; i < keyCount; i++) {
							try {

								phraseLength = this.engine.getSyllable(i)
										.length();
								matched += phraseLength;

								if (matched == this.matchLength) {
									this.wordIndex = i + 1;
									break;
								}
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						}

						this.keyboard.showComposing(this.composingText.toString(), "");
					}

					LinkedList nextPage = new LinkedList();

					// The next page is built from the syllable at wordIndex, passing the previous
					// syllable's phrase length and the unconverted tail in composing.
					if (this.wordIndex < this.engine.getKeyCount()) {
						String syllable = this.engine.getSyllable(this.wordIndex);
						int phrases_max = 0;
						if (this.wordIndex > 0) {
							String prevSyllable = this.engine.getSyllable(this.wordIndex - 1);
							phrases_max = this.engine.getPhraseLength(prevSyllable);
						}

						nextPage.addAll(this.engine.buildPhraseList(syllable, true, phrases_max, composing));

						if (nextPage.size() > 0) {
							try {
								this.pageCandidates.clear();

								for (int n = 0; n < nextPage.size(); n++) {
									this.pageCandidates.add(((LabeledText) nextPage.get(n)).getLabel());
								}
								this.topCandidate = ((LabeledText) nextPage.get(0)).getLabel();
							} catch (IndexOutOfBoundsException e) {
								e.printStackTrace();
							}
						}
					}

					// selectedEntries mirrors the new page so the next pick's index resolves
					// against it.
					if (this.selectedEntries.size() > 0) {
						this.selectedEntries.clear();
					}

					for (int j = 0; j < nextPage.size(); j++) {
						try {
							this.selectedEntries.add(nextPage.get(j));
						} catch (Exception e2) {
							e2.printStackTrace();
						}
					}

					view.setSuggestions(this.pageCandidates, false, true, false);
					this.keyboard.setCandidatesViewShown(true);

					// Once every syllable has been consumed the whole composition is committed and
					// the cursor fields return to zero for the next phrase.
					if (this.wordIndex == this.engine.getKeyCount() && this.wordIndex != 0) {

						if (simplifiedChinese) {
							String to_cS = toSimplified(this.composingText.toString());
							String lastword = lastChar(selectedText.toString());

							if (to_cS != "") {
								ic.commitText(to_cS, 1);
							} else {
								ic.commitText(selectedText, 1);
							}
						} else {
							ic.commitText(this.composingText, 1);
						}

						learnWord(this.composingText, indexOfI);
						this.typedBuffer.setLength(0);
						this.shownBuffer.setLength(0);
						this.composingText.setLength(0);
						this.keyboard.showComposing("", "");

						this.matchLength = 0;
						this.cursorOffset = 0;
						this.wordIndex = 0;
						this.engine.clearZhuyinKeys();

						if (this.engine.getSyllableCount() > 0) {
							this.engine.reset();
						}
					}

				} else {

					// No engine keys: the pick is learned and committed directly.
					learnWord(selectedText, indexOfI);
					String last_Char;

					if (simplifiedChinese) {
						String to_cS = toSimplified(selectedText.toString());
						last_Char = lastChar(selectedText.toString());

						if (to_cS != "") {
							ic.commitText(to_cS, 1);
						} else {
							ic.commitText(selectedText, 1);
						}

					} else {
						ic.commitText(selectedText, 1);
					}

					String current;

					if (AnySoftKeyboard.getCurrentKeyboard().getNameResId() == R.string.cangjie) {

						current = selectedText.toString();

						// A text saved after a one- or two-key commit is linked to this pick;
						// otherwise a saved lastPending is linked once the composition is empty;
						// otherwise, with text still composing, this pick is saved as lastPending.
						if (this.lastCommitted.length() != 0) {

							this.engine.learnRelation(this.lastCommitted, current);
							this.lastCommitted = "";

						} else if (this.lastPending.length() != 0 && this.composingText.length() == 0) {

							String last = selectedText.toString();

							this.engine.learnRelation(this.lastPending, last);
							this.lastPending = "";

						} else if (this.composingText.length() > 0) {

							this.lastPending = selectedText.toString();
						}

					} else {

						current = selectedText.toString();

						if (this.lastCommitted.length() != 0) {

							this.engine.learnRelation(this.lastCommitted, current);
							this.lastCommitted = "";

						} else if (this.lastPending.length() != 0 && this.composingText.length() == 0) {

							String last = selectedText.toString();

							this.engine.learnRelation(this.lastPending, last);
							this.lastPending = "";

						} else if (this.composingText.length() > 0) {

							this.lastPending = selectedText.toString();
						}
					}

					this.typedBuffer.setLength(0);
					this.shownBuffer.setLength(0);
					this.composingText.setLength(0);

					this.keyboard.showComposing("", "");
				}
			}

			// Once no composition remains, the strip shows candidates based on the text before the
			// cursor; otherwise the handler stays in composing mode.
			if (view != null && this.composingText.length() == 0) {

				if (this.engine == null) {
					this.engine = new CandidateSession(this.keyboard.getApplicationContext());
				}

				loadDefaultCandidates();
				view.setSuggestions(this.candidates, false, false, false);
				this.keyboard.setCandidatesViewShown(true);
			} else {

				this.isComposing = true;
			}
		}
	}

	/**
	 * Always clears the reload walk's indexes and both entry lists; the commitCandidate cursor
	 * fields and the buffers are cleared only under the conditions below.
	 */
	private void resetState(boolean keepReload) {
		if (this.engine == null)
			this.engine = new CandidateSession(this.keyboard
					.getApplicationContext());
		this.prefixIndex = 0;
		this.suffixIndex = 0;
		this.composeOffset = 0;
		this.pendingCandidates.clear();
		this.selectedEntries.clear();

		// The phrase cursor fields survive while engine.learning is set. Only the buffers and
		// engine keys are governed by keepReload.
		if (!this.engine.learning) {
			this.matchLength = 0;
			this.cursorOffset = 0;
			this.wordIndex = 0;
		}

		// Passing true keeps the buffers and engine keys, so handleDelete() can trim one character
		// instead of losing the whole composition.
		if (!keepReload) {
			this.typedBuffer.setLength(0);
			this.composingText.setLength(0);
			this.shownBuffer.setLength(0);
			this.engine.clearZhuyinKeys();
			this.engine.reset();
		}
	}

	/**
	 * Looks up related entries for the text and joins their labels; the input is returned
	 * unchanged when no entries are found, and the single marks "`" and "'" are never looked up.
	 */
	private String toSimplified(String string) {
		String str = "";
		if (!string.equals("`") && !string.equals("'")) {
			if (engine == null) {
				engine = new CandidateSession(keyboard
						.getApplicationContext());
			}
			List phrases = new LinkedList();
			phrases.addAll(engine.getRelatedCandidates(string));
			if (phrases.size() > 0) {
				for (int c = 0; c < phrases.size(); c++) {
					str += ((LabeledText) phrases.get(c)).getLabel().toString();
				}
			}
			if (str != "") {
				string = str;
			}
		}
		return string;
	}

	/**
	 * Commits the given text as it stands, then fully resets and empties the strip; the walks use
	 * it as a fallback when their offsets fail.
	 */
	private void commitAndReset(String compositionCode) {
		CandidateView view = this.keyboard
				.getCandidateView();
		if (view != null) {
			InputConnection ic = this.keyboard.getCurrentInputConnection();

			if (ic != null) {
				ic.commitText(compositionCode, 1);
			}

			resetState(false);
			this.keyboard.showComposing("", "");

			if (view != null) {
				view.clearCandidates();
				view.setSuggestions(null, false, false, false);
				this.keyboard.setCandidatesViewShown(true);
			}

			this.isComposing = false;
		}
	}

	/**
	 * Returns the final char of the string, the string itself when it has one char, or an empty
	 * string when it has none.
	 */
	private static String lastChar(String string) {
		String word = "";
		if (string.toString().length() > 1) {
			word = string.substring(string.length() - 1,
					string.length());
		} else if (string.length() == 1) {
			word = string.toString();
		}
		return word;
	}

	/**
	 * Fills candidates with follow-ups for the text before the cursor, trying the last 2 chars and
	 * then the last 1 and keeping the first lookup that yields entries. Example: after "ab" the
	 * query is "ab", and only if that finds nothing is "b" tried. Text containing an apostrophe or
	 * comma is not used as the key. With no results a fixed list of common characters and
	 * punctuation is used, one per entry.
	 */
	private void loadDefaultCandidates() {
		this.topCandidate = "";
		if (keyboard != null && engine != null) {
			String string = "";
			InputConnection ic = keyboard
					.getCurrentInputConnection();
			SharedPreferences preference = PreferenceManager
					.getDefaultSharedPreferences(keyboard);
			if (ic != null && preference != null) {
				preference.getBoolean("tctosc", false);
				LinkedList phrases = new LinkedList();
				int chars = 2;
				while (chars > 0) {
					CharSequence word = ic.getTextBeforeCursor(chars,
							0);
					if (word != null) {

						if (word.length() > 0) {

							if (word.toString().contains("'")
									|| word.toString().contains(",")) {
								string = "";
							} else {
								string = word.toString();
							}
							phrases.addAll(engine.lookupCodes(string));
						}
					}

					if (phrases.size() > 0) {
						break;
					}
					chars--;
				}

				if (phrases.size() > 0) {
					candidates.clear();

					for (int c = 0; c < phrases.size(); c++) {
						candidates.add(((LabeledText) phrases.get(c)).getLabel());
					}
				} else if (phrases.size() == 0) {
					candidates.clear();
					String defaultWords = "的我是了在你就和不有，。？！";
					for (int w = 0; w < defaultWords.length(); w++) {
						String word2 = defaultWords.substring(w, w + 1);
						candidates.add(word2);
					}
				}
			}
		}
	}

	/**
	 * While composing, removes the last key from all three buffers and queries again with the
	 * delete flag set; with nothing buffered it deletes one char before the cursor instead. When
	 * not composing, a backspace key event is sent only if DictionaryHub did not handle it and the
	 * strip holds no suggestions.
	 */
	@Override
	public final void handleDelete() {
		boolean sendBackspace = false;
		CandidateView view = keyboard
				.getCandidateView();
		if (view != null) {

			InputConnection ic = this.keyboard.getCurrentInputConnection();

			if (this.isComposing) {

				if (this.engine == null)
					this.engine = new CandidateSession(this.keyboard
							.getApplicationContext());

				// Passing true keeps the buffers so only one key is removed below.
				resetState(true);

				// composingText is rebuilt from the labels first, so any characters chosen
				// mid-phrase are dropped before trimming.
				int composingLen = this.composingText.length();
				this.composingText.delete(0, composingLen);
				this.composingText.append(this.shownBuffer.toString());

				int typedLen = this.typedBuffer.length();
				composingLen = this.composingText.length();
				int shownLen = this.shownBuffer.length();

				// Example: typedBuffer "abc" becomes "ab", and the other two buffers also lose
				// their last char.
				if (typedLen > 1) {
					this.typedBuffer.delete(typedLen - 1, typedLen);
					this.composingText.delete(composingLen - 1, composingLen);
					this.shownBuffer.delete(shownLen - 1, shownLen);

					this.keyboard.showComposing(this.composingText.toString(), "");
				} else if (1 == typedLen) {
					this.typedBuffer.setLength(0);
					this.composingText.setLength(0);
					this.shownBuffer.setLength(0);
					this.keyboard.showComposing("", "");
					this.keyboard.clearCandidates();
				} else {
					this.typedBuffer.setLength(0);
					ic.finishComposingText();
					ic.deleteSurroundingText(1, 0);
					this.isComposing = false;
					this.keyboard.clearCandidates();
				}

				// An emptied buffer clears the engine and returns here, before
				// DictionaryHub.onBackspace is called.
				if (this.typedBuffer.toString().length() <= 0) {
					this.engine.clearZhuyinKeys();
					this.engine.reset();
					return;
				}

				LinkedList phrases = new LinkedList();
				String zhuyinMode = AnySoftKeyboard.getCurrentKeyboard().getName();
				phrases.addAll(this.engine.processInput(this.typedBuffer.toString(), zhuyinMode, true));

				// The strip shows a lone result equal to the typed keys as is, otherwise every
				// returned label; topCandidate tracks the first.
				if (phrases.size() > 0) {
					if (((LabeledText) phrases.get(0)).getLabel().equals(this.typedBuffer.toString()) && phrases.size() == 1) {

						this.candidates.clear();
						this.candidates.add(((LabeledText) phrases.get(0)).getLabel());
					} else {

						this.candidates.clear();
						for (int c = 0; c < phrases.size(); c++) {
							this.candidates.add(((LabeledText) phrases.get(c)).getLabel());
						}
					}

					this.topCandidate = ((LabeledText) phrases.get(0)).getLabel();
				}

				view.setSuggestions(this.candidates, false, true, false);
			} else {
				sendBackspace = true;
			}

			DictionaryHub.onBackspace();
			if (DictionaryHub.getState() != DictionaryModes.HANDLED
					&& sendBackspace
					&& (view == null || !view.hasSuggestions())) {
				this.keyboard.sendDownUpKeyEvents(67);
				this.keyboard.clearCandidates();
			}
		}
	}

	@Override
	public final void updateSelection(int newSelStart, int newSelEnd, int candidatesStart, int candidatesEnd, int composingEnd) {
	}

	@Override
	public final void handleKey(int primaryCode, Key key, int[] keyCodes) {
		boolean translatedCangjieZ = true;
		if (this.keyboard.isSpecialKeyMode() && (AnySoftKeyboard.getCurrentKeyboard().getNameResId() == R.string.cangjie || AnySoftKeyboard.getCurrentKeyboard().getNameResId() == R.string.sucheng)) {


			char keyChar = (char) primaryCode;
			if (Character.toLowerCase(keyChar) == 'z') {
				translatedCangjieZ = false;
			}
		}

		if (!translatedCangjieZ) {

			if (!this.keyboard.isPredictionOn()) {
				this.keyboard.setCandidatesViewShown(false);
			}
		} else {

			CandidateView view = keyboard
					.getCandidateView();
			if (view == null) {
				if (57346 != primaryCode) {
					this.keyboard.sendKeyChar((char) primaryCode);
				}
			} else {
				InputConnection ic = this.keyboard.getCurrentInputConnection();
				SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(keyboard);

				if (112233 == primaryCode) {
					this.typedBuffer.setLength(0);
					this.composingText.setLength(0);
					this.shownBuffer.setLength(0);
					this.keyboard.showComposing("", "");

					if (view != null) {
						view.clearCandidates();
						view.setSuggestions(null, false, false, false);
						this.keyboard.setCandidatesViewShown(true);
					}

					this.isComposing = false;
				} else {

					boolean is = false;

					if (key != null && key.label != null
							&& 32 != primaryCode && 10 != primaryCode) {
						CharSequence punctuation = key.label;
						int length = this.typedBuffer.length();

						// A tone mark typed with nothing buffered is treated like punctuation and
						// committed as its label.
						if (0 == length
								&& (key.label.equals("ˇ") || key.label.equals("ˋ")
								|| key.label.equals("ˊ") || key.label.equals("˙"))) {
							is = true;
						} else {

							if (length > 0) {
								// A tone mark right after a buffered '3', '4' or '6' is dropped
								// without any other effect.
								char lastChar = this.typedBuffer.charAt(length - 1);
								if ((lastChar == '3' || lastChar == '4'
										|| lastChar == '6')
										&& (key.label.equals("ˇ")
										|| key.label.equals("ˋ") || key.label
										.equals("ˊ"))) {
									return;
								}
							}
						}

						// The label matches when it occurs anywhere in this list, for example "A",
						// "5" or "，".
						if ("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890,，。./;-！!？?"
								.contains(punctuation)
								|| is) {

							if (null != ic) {

								// The best candidate for the pending composition is committed
								// ahead of the punctuation so the keys already typed are not lost.
								if (this.keyboard.isPredictionOn() && this.topCandidate != null
										&& !this.topCandidate.equals("")) {

									if (preference.getBoolean("tctosc", false)) {
										String simplified = toSimplified(this.topCandidate);
										if (simplified != "") {
											ic
													.commitText(simplified, 1);
										} else {
											ic
													.commitText(this.topCandidate, 1);
										}
									} else {
										ic.commitText(this.topCandidate, 1);
									}

									this.topCandidate = "";
								}

								ic.commitText(punctuation, 1);

								if (this.engine != null
										&& this.engine.isLongCandidate()) {
									this.engine.resetLongCandidate();
								}
							}

							// After punctuation the buffers, strip and engine keys are all
							// cleared, so the next key starts a new composition.
							this.typedBuffer.setLength(0);
							this.shownBuffer.setLength(0);
							this.composingText.setLength(0);
							this.keyboard.showComposing("", "");

							if (view != null) {
								view.clearCandidates();
							}

							view.setSuggestions(null, false, false, false);
							this.keyboard.clearCandidates();
							this.keyboard.setCandidatesViewShown(true);

							if (this.engine != null) {
								this.engine.clearZhuyinKeys();
							}

							this.history.clear();
							this.isComposing = false;

							return;
						}
					}

					if (key != null && key.composeCode != null) {

						if (this.engine == null) {
							this.engine = new CandidateSession(this.keyboard.getApplicationContext());
						}

						// While the engine holds a long candidate, composing keys are ignored;
						// otherwise, if a walk has spliced choices into composingText, the labels
						// are restored and every walk index is zeroed, abandoning the walk.
						if (!this.engine.isLongCandidate()) {
							if (!this.shownBuffer.toString().equals(this.composingText.toString())) {
								int composingLen = this.composingText.length();
								this.composingText.replace(0, composingLen, this.shownBuffer.toString());
								this.composeOffset = 0;
								this.matchLength = 0;
								this.cursorOffset = 0;
								this.wordIndex = 0;
								this.prefixIndex = 0;
								this.suffixIndex = 0;
								this.pendingCandidates.clear();
								this.selectedEntries.clear();
							}
						} else {
							return;
						}

						if (key == null) {
							this.keyboard.sendKeyChar((char) primaryCode);
						} else {
							// On the first key of a composition, onFinishInput clears the buffers
							// before this key is appended.
							if (!this.isComposing) {
								this.isComposing = true;
								this.keyboard.setCandidatesViewShown(true);
								onFinishInput();
							}

							if (this.isComposing) {
								this.typedBuffer.append((char) primaryCode);
								this.composingText.append(key.label);
								this.shownBuffer.append(key.label);

								if (this.engine == null) {
									this.engine = new CandidateSession(this.keyboard.getApplicationContext());
								}

								LinkedList phrases = new LinkedList();

								if (this.typedBuffer.toString().length() != 0) {
									String zhuyinMode = AnySoftKeyboard.getCurrentKeyboard().getName();
									phrases.addAll(this.engine.processInput(this.typedBuffer.toString(), zhuyinMode, false));
									int phraseLength = phrases.size();

									if (phraseLength > 0) {
										if (((LabeledText) phrases.get(0)).getLabel().equals(this.typedBuffer.toString()) && phraseLength == 1) {

											this.candidates.clear();
											this.candidates.add(((LabeledText) phrases.get(0)).getLabel());
										} else {

											this.candidates.clear();

											for (int i = 0; i < phraseLength; i++) {
												this.candidates.add(((LabeledText) phrases.get(i)).getLabel());
											}
										}

									} else if (phraseLength == 0 && AnySoftKeyboard.getCurrentKeyboard().getNameResId() == R.string.cangjie
											&& this.composingText.length() > 7) {
										this.composingText.deleteCharAt(7);
										this.shownBuffer.deleteCharAt(7);
										this.typedBuffer.deleteCharAt(7);
									} else if (phraseLength == 0 && AnySoftKeyboard.getCurrentKeyboard().getNameResId() == R.string.sucheng
											&& this.composingText.length() > 2) {
										this.composingText.deleteCharAt(2);
										this.shownBuffer.deleteCharAt(2);
										this.typedBuffer.deleteCharAt(2);
									}

									this.pendingFlag = false;

									if (this.candidates.size() > 0) {
										this.topCandidate = this.candidates.get(0).toString();
									}

									CandidateView origView = this.keyboard.getCandidateView();
									if (origView != null) {
										origView.setSuggestions(this.candidates, false, true, true);
									}

									this.keyboard.setCandidatesViewShown(true);
								}

								if (this.engine == null) {
									this.engine = new CandidateSession(this.keyboard.getApplicationContext());
								}

								// When the engine reports a tone was entered, the last char is
								// removed from all three buffers.
								if (this.engine.toneEntered) {
									this.composingText.deleteCharAt(this.composingText.length() - 1);
									this.shownBuffer.deleteCharAt(this.shownBuffer.length() - 1);
									this.typedBuffer.deleteCharAt(this.typedBuffer.length() - 1);
								}

								String rawText = this.composingText.toString();
								this.keyboard.showComposing(rawText, "");
							} else {
								this.keyboard.sendKeyChar((char) primaryCode);
							}

							// DictionaryHub is told about each composing key.
							DictionaryHub.onCharacter((char) primaryCode, false);
						}
					} else {
						handleKeyCode(primaryCode);
					}
				}
			}
		}
	}

	/**
	 * This routes a pick to the reload path while engine.learning is set, and to
	 * commitCandidate otherwise.
	 */
	@Override
	public final void setCandidate(int indexOfI, CharSequence selectedText) {
		CandidateView view = this.keyboard
				.getCandidateView();
		if (view != null) {
			InputConnection ic = this.keyboard.getCurrentInputConnection();

			if (this.engine == null) {
				this.engine = new CandidateSession(this.keyboard.getApplicationContext());
			}

			boolean isSecondReload = this.engine.learning;
			SharedPreferences sharedPreference = PreferenceManager.getDefaultSharedPreferences(this.keyboard);
			boolean translatedChineseMode = sharedPreference.getBoolean("tctosc", false);

			if (isSecondReload) {

				// First entry: with nothing walked yet it is committed as the whole phrase;
				// otherwise it replaces everything from composeOffset and the whole composingText
				// is committed and learned.
				if (indexOfI == 0) {

					if (this.composeOffset == 0) {

						learnWord(selectedText, indexOfI);

						if (translatedChineseMode) {
							String simplified = toSimplified(selectedText.toString());
							if (simplified != "") {
								ic.commitText(simplified, 1);
							} else {
								ic.commitText(selectedText, 1);
							}
						} else {
							ic.commitText(selectedText, 1);
						}

						loadDefaultCandidates();
						resetState(false);
						keyboard.showComposing("", "");

						if (view != null) {
							view.clearCandidates();
							view.setSuggestions(null, false, false, false);
							keyboard.setCandidatesViewShown(true);
							isComposing = false;
						}

						engine.resetLongCandidate();
					} else {

						int composingLen = this.composingText.length();

						try {
							this.composingText.replace(composeOffset, composingLen, selectedText.toString());
							composingLen = this.composingText.length();
							CharSequence lastword2 = this.composingText.subSequence(0, composingLen);
							learnWord(lastword2, indexOfI);

							if (translatedChineseMode) {
								String simplified = toSimplified(this.composingText.toString());

								if (simplified != "") {
									ic.commitText(simplified, 1);
								} else {
									ic.commitText(selectedText, 1);
								}
							} else {
								ic.commitText(lastword2, 1);
							}

						} catch (Exception e) {
							ic.commitText(composingText.toString(), 1);
						}

						resetState(false);
						keyboard.showComposing("", "");

						if (view != null) {
							view.clearCandidates();
							view.setSuggestions(null, false, false, false);
							keyboard.setCandidatesViewShown(true);
						}

						isComposing = false;
						engine.resetLongCandidate();
					}
				} else {
					// Later entries are read from pendingCandidates when the previous step filled
					// it, else from the engine's current candidates; an index out of range commits
					// the composition as is.
					LinkedList phrases = new LinkedList();
					phrases.addAll(engine.getCandidates());
					if (indexOfI != 0) {
						boolean matched = false;
						boolean appended = false;
						String currentWord;
						int phraseLength;

						if (pendingCandidates.size() == 0) {
							try {
								currentWord = ((LabeledText) phrases.get(indexOfI)).getText();
								phraseLength = ((LabeledText) phrases.get(indexOfI)).getText().length();

							} catch (Exception e) {
								commitAndReset(composingText.toString());
								engine.resetLongCandidate();

								return;
							}
						} else {
							try {
								currentWord = ((LabeledText) pendingCandidates.get(indexOfI)).getText();
								phraseLength = ((LabeledText) pendingCandidates.get(indexOfI)).getText().length();

							} catch (IndexOutOfBoundsException e) {
								commitAndReset(composingText.toString());
								engine.resetLongCandidate();

								return;
							}
						}

						pendingCandidates.clear();

						// An entry covering the whole untouched composition is committed directly.
						if (phraseLength == composingText.length() && composeOffset == 0) {

							ic.commitText(selectedText, 1);
							resetState(false);
							keyboard.showComposing("", "");

							if (view != null) {
								view.clearCandidates();
								view.setSuggestions(null, false, false, false);
								keyboard.setCandidatesViewShown(true);
							}

							isComposing = false;
							engine.resetLongCandidate();
							return;

						} else {

							String composing;

							// The choice replaces phraseLength chars at composeOffset. Example: 6
							// chars composing, composeOffset 0, an entry of 2 chars and a 2-char
							// choice give composeOffset 2 and composing holding the last 4 chars.
							try {
								composingText.delete(composeOffset + 0, composeOffset + phraseLength);
								composingText.insert(composeOffset + 0, selectedText);
								composeOffset += selectedText.length();
								keyboard.showComposing(composingText.toString(), "");
								composing = composingText.toString().substring(composeOffset);
							} catch (IndexOutOfBoundsException e) {
								commitAndReset(composingText.toString());
								engine.resetLongCandidate();

								return;
							}

							int syllableCount2 = engine.getSyllableCount();
							int subLength = 0;

							// Advances prefixIndex over zhuyin keys whose lengths add up to
							// phraseLength; overshooting stops with matched false. Example: key
							// lengths 1, 2, 3 from 0 with phraseLength 3 gives prefixIndex 2.
							for (int position = prefixIndex; position < syllableCount2; position++) {

								subLength += engine.getZhuyinKey(position).length();

								if (subLength == phraseLength) {
									prefixIndex = position + 1;

									matched = true;
									break;
								} else if (subLength > phraseLength) {
									matched = false;
									break;
								}
							}

							int lastWord = engine.getKeyCount();
							int indexOfW = 0;

							// The same alignment over syllables, advancing suffixIndex and setting
							// appended.
							for (int startIndex = suffixIndex; startIndex < lastWord; startIndex++) {

								indexOfW += engine.getSyllable(startIndex).length();

								if (indexOfW == phraseLength) {
									suffixIndex = startIndex + 1;

									appended = true;
									break;
								} else if (indexOfW > phraseLength) {
									appended = false;
									break;
								}
							}

							// set to false once the segment lookup has already added candidates
							boolean firstLookup = true;
							LinkedList newCandidates = new LinkedList();

							// When both alignments hold, the syllable lookup is added after the
							// key lookup's entries and gets firstLookup false.
							if (matched || appended) {

								if (matched && prefixIndex < syllableCount2) {
									String prevSyllable = engine.getZhuyinKey(prefixIndex);
									int prevLen = engine.getPhraseLength(currentWord);
									newCandidates.addAll(engine.buildPhraseList(prevSyllable, matched, prevLen, composing));

									if (newCandidates.size() > 0) {
										if (((LabeledText) newCandidates.get(0)).getLabel().equals(typedBuffer.toString()) && newCandidates.size() == 1) {
											candidates.clear();
											candidates.add(((LabeledText) newCandidates.get(0)).getLabel());
										} else {
											candidates.clear();
											for (int c = 0; c < newCandidates.size(); c++) {
												candidates.add(((LabeledText) newCandidates.get(c)).getLabel());
											}
										}

										topCandidate = ((LabeledText) newCandidates.get(0)).getLabel();
									}

									firstLookup = false;
								}

								if (appended && suffixIndex < lastWord) {
									String prevSyllable = engine.getSyllable(suffixIndex);
									int prevLen = engine.getPhraseLength(currentWord);
									newCandidates.addAll(engine.buildPhraseList(prevSyllable, firstLookup, prevLen, composing));

									if (newCandidates.size() > 0) {
										if (((LabeledText) newCandidates.get(0)).getLabel().equals(typedBuffer.toString()) && newCandidates.size() == 1) {
											candidates.clear();
											candidates.add(((LabeledText) newCandidates.get(0)).getLabel());
										} else {
											candidates.clear();
											for (int c = 0; c < newCandidates.size(); c++) {
												candidates.add(((LabeledText) newCandidates.get(c)).getLabel());
											}
										}

										topCandidate = ((LabeledText) newCandidates.get(0)).getLabel();
									}
								}

								if (pendingCandidates.size() > 0) {
									pendingCandidates.clear();
								}

								for (int j = 0; j < newCandidates.size(); j++) {
									pendingCandidates.add(newCandidates.get(j));
								}

								// An adjacent duplicate at the top is dropped from both lists so
								// that candidate indexes keep pointing at the same
								// pendingCandidates entries. When pendingCandidates is shorter,
								// its removal throws before candidates changes, and the exception
								// is ignored.
								try {
									if (candidates.size() >= 2
											&& ((CharSequence) candidates.get(0))
											.equals(candidates.get(1))) {
										pendingCandidates.remove(1);
										candidates.remove(1);
									}
								} catch (Exception localException2) {
								}

								view.setSuggestions(candidates, false, true, false);
								keyboard.setCandidatesViewShown(true);

								boolean notCommitted;

								// Consuming the last syllable commits and learns the whole
								// composition and ends the walk.
								if (lastWord == suffixIndex && appended) {

									engine.clearReloadPending();

									if (translatedChineseMode) {
										String simplified = toSimplified(composingText.toString());

										if (simplified != "") {
											ic.commitText(simplified, 1);
										} else {
											ic.commitText(composingText, 1);
										}
									} else {
										ic.commitText(composingText, 1);
									}

									learnWord(composingText, indexOfI);
									notCommitted = false;
									keyboard.showComposing("", "");

									if (view != null) {
										view.clearCandidates();
										view.setSuggestions(null, false, false, false);
										keyboard.setCandidatesViewShown(true);
									}

									isComposing = false;
									engine.resetLongCandidate();
									resetState(false);
								} else {
									notCommitted = true;
								}

								// Otherwise, consuming the last zhuyin key also commits and ends
								// the walk.
								if (prefixIndex == syllableCount2 && matched && notCommitted) {

									engine.clearReloadPending();

									if (translatedChineseMode) {
										String simplified = toSimplified(composingText.toString());

										if (simplified != "") {
											ic.commitText(simplified, 1);
										} else {
											ic.commitText(composingText, 1);
										}
									} else {
										ic.commitText(composingText, 1);
									}

									keyboard.showComposing("", "");
									learnWord(composingText, indexOfI);

									if (view != null) {
										view.clearCandidates();
										view.setSuggestions(null, false, false, false);
										keyboard.setCandidatesViewShown(true);
										isComposing = false;
									}

									engine.resetLongCandidate();
									resetState(false);
								}
							} else {
								// Neither alignment held, so the walk cannot continue and the
								// composition is committed as it stands.
								ic.commitText(composingText.toString(), 1);
								resetState(false);
								keyboard.showComposing("", "");

								if (view != null) {
									view.clearCandidates();
									view.setSuggestions(null, false, false, false);
									keyboard.setCandidatesViewShown(true);
								}

								isComposing = false;
								engine.resetLongCandidate();
							}
						}
					}
				}

			} else {

				// Outside the learning mode, DictionaryHub is told a word was committed before the
				// pick is handled.
				DictionaryHub.onWordCommitted();
				commitCandidate(selectedText, indexOfI);
			}
		}
	}

	@Override
	public final void setCandidateText(int cursorPosition, String typedText) {
	}

	/**
	 * Chooses the engine dictionary for the current keyboard: "phonetic" for Zhuyin, "scj" for
	 * Cangjie, "ecj" for Sucheng; other keyboards leave the engine untouched.
	 */
	@Override
	public final void onStartInput(EditorInfo editorInfo) {
		Keyboard current = AnySoftKeyboard.getCurrentKeyboard();
		if (current.getNameResId() == R.string.zhuyin || current.getNameResId() == R.string.cangjie
				|| current.getNameResId() == R.string.sucheng) {
			if (this.engine == null) {
				this.engine = new CandidateSession(this.keyboard.getApplicationContext());
			}

			if (current.getNameResId() == R.string.zhuyin) {
				this.engine.setDictionary("phonetic");
			} else if (current.getNameResId() == R.string.cangjie) {
				this.engine.setDictionary("scj");
			} else {
				this.engine.setDictionary("ecj");
			}
		}
	}

	@Override
	public final void setInputConnection(InputConnection inputConnection) {
		// Empty
	}

	/**
	 * A pending composition is finished first by simulating enter, so it lands before the given
	 * text.
	 */
	@Override
	public final void commitText(CharSequence text) {
		InputConnection ic = this.keyboard
				.getCurrentInputConnection();
		if (ic != null) {
			if (this.isComposing && this.composingText.length() > 0) {
				handleKeyCode(10);
			}
			ic.commitText(text, 1);
		}
	}

	@Override
	public final void onPreferenceChanged(String key) {
	}

	@Override
	public final void setActive(boolean active) {
	}

	/**
	 * Returns the current keyboard's id and, as a side effect, asks the switcher for the input
	 * language named like the eng_keyboard string, the last match winning; the text argument is
	 * not used.
	 */
	@Override
	public final String convertText(String text) {
		boolean engentryKeyboardAvail = false;
		String engentryKeyboard = null;
		String engtext = AnySoftKeyboard.getCurrentKeyboard().getKeyboardId();
		EditorInfo inputEditorInfo = this.keyboard.getCurrentInputEditorInfo();

		for (InputLanguage keyboardList : AnySoftKeyboard.getKeyboardSwitcher().getInputLanguages()) {
			if (keyboardList.getName().equals(
					this.keyboard.getString(R.string.eng_keyboard))) {
				engentryKeyboard = keyboardList.getId();
				engentryKeyboardAvail = true;
			}
		}

		if (engentryKeyboardAvail) {
			AnySoftKeyboard.getKeyboardSwitcher().getKeyboardById(inputEditorInfo, engentryKeyboard);
		}

		return engtext;
	}

	/**
	 * Clears only the three buffers and the composing display; engine state and the strip are left
	 * as they are.
	 */
	@Override
	public final void onFinishInput() {
		this.typedBuffer.setLength(0);
		this.shownBuffer.setLength(0);
		this.composingText.setLength(0);
		this.keyboard.showComposing("", "");
	}

	@Override
	public final void clearInputConnection(InputConnection inputConnection) {
		// Empty
	}

	/**
	 * Commits text directly unless the Zhuyin keyboard is mid-syllable with keys buffered and no
	 * tone ending; in that case a space is handled instead, closing the syllable, and text is not
	 * committed. Off Zhuyin, follow-ups for the text are shown; on Zhuyin the state is reset.
	 */
	@Override
	public final void appendText(CharSequence text) {
		boolean ch = AnySoftKeyboard.getCurrentKeyboard().getNameResId() != R.string.zhuyin;

		if (ch || this.engine == null || this.engine.isToneEnding()
				|| this.typedBuffer.length() <= 0) {
			if (text != null) {
				InputConnection ic = this.keyboard.getCurrentInputConnection();
				if (ic != null) {
					ic.commitText(text, 1);

					if (ch) {

						showCandidates(ic, text);
						resetState(false);
						this.keyboard.showComposing("", "");
						this.keyboard.setCandidatesViewShown(true);

						if (this.engine.getSyllableCount() > 0) {
							this.engine.reset();
						}

						this.engine.resetLongCandidate();
						this.topCandidate = "";
					} else {
						refreshSuggestions();
					}
				}
			} else {
				this.keyboard.clearCandidates();
				refreshSuggestions();
			}
		} else {
			handleKeyCode(32);
		}
	}

	/**
	 * Suggestions are reset only when the symbols keyboard is current.
	 */
	@Override
	public final void close() {
		int currentKeyboard = AnySoftKeyboard.getCurrentKeyboard().getNameResId();

		if (currentKeyboard == R.string.symbols_keyboard) {
			refreshSuggestions();
		}
	}

	@Override
	public final boolean isValidWord(CharSequence text) {
		return false;
	}

	/**
	 * Pausing drops any composition through a full reset.
	 */
	@Override
	public final void onPause() {
		refreshSuggestions();
	}

	@Override
	public final void onResume() {
		// Empty
	}

	/**
	 * resetState creates the engine if needed, so the later null check only guards the second
	 * call.
	 */
	@Override
	public final void flush() {
		resetState(false);

		if (this.engine == null) {
			this.engine = new CandidateSession(this.keyboard.getApplicationContext());
		}

		this.engine.resetLongCandidate();
	}

	/**
	 * Full reset: buffers, walk state, engine syllables and long candidate, topCandidate and the
	 * strip are all cleared.
	 */
	@Override
	public final void refreshSuggestions() {
		resetState(false);
		this.keyboard.showComposing("", "");

		if (this.engine != null) {
			if (this.engine.getSyllableCount() > 0) {
				this.engine.reset();
			}
			this.engine.resetLongCandidate();
		}

		this.topCandidate = "";
		this.keyboard.clearCandidates();
		this.isComposing = false;
	}

	@Override
	public final void clearSuggestions() {
	}

	/**
	 * Reports the composing flag rather than the contents of any candidate list.
	 */
	@Override
	public final boolean hasCandidates() {
		return this.isComposing;
	}

	/**
	 * Switches to the input language named like the handwriting string, the last match winning, or
	 * shows a toast when none exists.
	 */
	@Override
	public final void onShow() {
		boolean handwritingKeyboardAvail = false;
		String handwritingKeyboard = null;
		EditorInfo inputEditorInfo = this.keyboard.getCurrentInputEditorInfo();

		for (InputLanguage keyboardList : AnySoftKeyboard.getKeyboardSwitcher().getInputLanguages()) {
			if (keyboardList.getName().equals(
					this.keyboard.getString(R.string.handwriting))) {
				handwritingKeyboard = keyboardList.getId();
				handwritingKeyboardAvail = true;
			}

		}

		if (handwritingKeyboardAvail) {
			AnySoftKeyboard.getKeyboardSwitcher().getKeyboardById(inputEditorInfo, handwritingKeyboard.toString());
		} else {
			Toast.makeText(this.keyboard,
					this.keyboard.getString(R.string.without_hw), 1)
					.show();
		}
	}

	/**
	 * The strip is cleared only when prediction is on and no keys are buffered.
	 */
	@Override
	public final void onHide() {
		if (this.keyboard.isPredictionOn() && this.typedBuffer.length() <= 0) {
			this.keyboard.clearCandidates();
		}
	}

	@Override
	public final List getSuggestions() {
		return null;
	}
	/**
	 * Length in chars of the entry last spliced by commitCandidate; like cursorOffset and
	 * wordIndex it survives resetState while engine.learning is set.
	 */
	public int matchLength = 0;
	/**
	 * Offset into composingText where commitCandidate's next splice starts.
	 */
	public int cursorOffset = 0;
	/**
	 * Count of engine syllables already consumed by commitCandidate's walk.
	 */
	public int wordIndex = 0;
	/**
	 * Text from a one- or two-key commit, linked to the next plain pick through learnRelation and
	 * then cleared.
	 */
	String lastCommitted = "";
	/**
	 * Plain pick made while text was still composing, linked to the next pick once the composition
	 * is empty.
	 */
	String lastPending = "";
	public String pendingText = "";
}
