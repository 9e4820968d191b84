/*
 * Exercises SuggestionEngine with user dictionaries, next-word predictions and a main dictionary,
 * and checks DictionaryHub's state after picks, characters and backspaces. Text is entered through
 * WordComposer, one code per character unless a test adds nearby codes. NextWordPredictions is
 * static, so it is cleared after every test to keep one test's predictions out of the next test's
 * results.
 */
package com.welrolix.dictionaries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.welrolix.WordComposer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SuggestionEngineTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each character is given only itself as a candidate code, so no near-key matches can occur.
     */
    private static WordComposer typed(String word) {
        WordComposer composer = new WordComposer();
        for (char ch : word.toCharArray()) {
            composer.add(ch, new int[] {ch});
        }
        return composer;
    }

    @After
    public void clearPredictions() {
        // Resetting the static predictions to an empty list keeps one test's list from reordering
        // another test's suggestions.
        NextWordPredictions.setPredictions(new ArrayList<String>());
    }

    @Test
    public void completesFromTheUserDictionaryByFrequencyAndFindsAddedWords() {
        // no system user dictionary here, so the app's own store is used
        Dictionary user = DictionaryFactory.getInstance().createUserDictionary(app, "en");
        assertTrue(user instanceof FallbackDictionary);
        user.addWord("hello", 200);
        user.addWord("help", 250);
        user.addWord("world", 250);
        SuggestionEngine engine = new SuggestionEngine(app);
        engine.setUserDictionary(user);

        // The typed text comes first, then the completions of "he" by descending frequency: help
        // at 250 before hello at 200. world is left out because it does not start with "he".
        assertEquals(Arrays.asList("he", "help", "hello"), engine.getSuggestions(typed("he")));
        assertFalse(engine.isValidWord("hex"));
        user.addWord("hex", 100);
        assertTrue(engine.isValidWord("hex"));
        // hex at 100 follows hello at 200. The engine finds it without being handed the dictionary
        // again, so additions reach it directly.
        assertEquals(Arrays.asList("he", "help", "hello", "hex"), engine.getSuggestions(typed("he")));
        user.close();
    }

    @Test
    public void predictionsOfTheLastWordComeFirstAndNearKeysMatch() {
        Dictionary user = new SuggestionDictionary(null);
        user.addWord("hello", 200);
        user.addWord("help", 250);
        user.addWord("jelly", 250);
        SuggestionEngine engine = new SuggestionEngine(app);
        engine.setUserDictionary(user);
        NextWordPredictions.setPredictions(new ArrayList<>(Arrays.asList("hello", "world")));

        WordComposer composer = new WordComposer();
        // 'h' also carries 'j' as a nearby code, so a word beginning "je" can match the typed
        // "he".
        composer.add('h', new int[] {'h', 'j'});
        composer.add('e', new int[] {'e'});
        List suggestions = engine.getSuggestions(composer);
        // hello comes right after the typed text because it is predicted for the last word, ahead
        // of help at 250. jelly follows, found through the nearby code j.
        assertEquals(Arrays.asList("he", "hello", "help", "jelly"), suggestions);
    }

    @Test
    public void emptyTextWithTheFirstLetterCapitalizedGivesTheEmptyWord() {
        WordComposer empty = new WordComposer();
        // With nothing typed, the capitalized first letter still gives only the empty typed word
        // and no completions.
        empty.setFirstCharCapitalized(true);
        assertEquals(Arrays.asList(""), new SuggestionEngine(app).getSuggestions(empty));
    }

    @Test
    public void aCapitalITypedUnderATurkishLocaleFindsItsWords() {
        Dictionary user = new SuggestionDictionary(null);
        user.addWord("is", 200);
        SuggestionEngine engine = new SuggestionEngine(app);
        engine.setUserDictionary(user);
        Locale locale = Locale.getDefault();
        // Under Turkish rules 'I' lowercases to a dotless i, which would not match "is", yet the
        // engine must still find the word. The old default locale is put back in finally, so later
        // tests are unaffected.
        Locale.setDefault(new Locale("tr"));
        try {
            assertTrue(engine.getSuggestions(typed("I")).contains("is"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void aMainDictionaryThatFailsToLoadIsNotConsulted() {
        SuggestionEngine engine = new SuggestionEngine(app);
        // The provider's dictionary adds help and then throws while loading. The engine must treat
        // the whole dictionary as unusable, even though help was already added.
        engine.setMainDictionary(new DictionaryProvider() {
            public WordSource createDictionary() {
                return new Dictionary() {
                    @Override
                    public void loadDictionary() {
                        addWord("help", 100);
                        throw new IllegalStateException("corrupt word list");
                    }
                };
            }

            public AutoCorrector getAutoCorrector() {
                return null;
            }

            public String getLanguage() {
                return "en";
            }
        });
        assertFalse(engine.isValidWord("help"));
    }

    @Test
    public void backspaceRevertsOnlyRightAfterAPick() {
        // After a pick, a space followed by a backspace leaves the hub in REVERTIBLE, so the pick
        // can still be undone.
        DictionaryHub.onWordPicked("helo", "hello");
        DictionaryHub.onCharacter(' ', true);
        DictionaryHub.onBackspace();
        assertEquals(DictionaryModes.REVERTIBLE, DictionaryHub.getState());

        // A letter and then a comma move the hub to PUNCTUATION. A backspace from there does not
        // bring back REVERTIBLE, since the pick is no longer the last action.
        DictionaryHub.onCharacter('a', false);
        DictionaryHub.onCharacter(',', true);
        assertEquals(DictionaryModes.PUNCTUATION, DictionaryHub.getState());
        DictionaryHub.onBackspace();
        assertFalse(DictionaryHub.getState() == DictionaryModes.REVERTIBLE);
    }
}
