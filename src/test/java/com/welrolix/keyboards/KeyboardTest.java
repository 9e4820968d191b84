/*
 * Parses keyboard layouts from XML and checks key positions, sizes, edge flags and popups once
 * fixed metrics are applied. english() builds the English qwerty layout for a given mode and
 * applies METRICS, and find() returns the first key whose primary code matches. Percent sizes are
 * resolved against the 1000 px width, so 10%p is 100 px.
 */
package com.welrolix.keyboards;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quavatec.android.welrolix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {

    /** Metrics of a 1000 px wide keyboard with 50 px keys and no gaps. */
    static final KeyMetrics METRICS = new KeyMetrics() {
        public int getKeyboardWidth() { return 1000; }
        public float getHorizontalGap() { return 0; }
        public float getVerticalGap() { return 0; }
        public int getKeyHeight() { return 50; }
        public int getTallKeyHeight() { return 60; }
        public float getRowKeyHeight() { return 40; }
    };

    static Keyboard english(int mode) {
        Context context = RuntimeEnvironment.getApplication();
        // The same layout resource is passed for both layout arguments; mode decides which row
        // variants are kept.
        Keyboard keyboard = new Keyboard(context, R.xml.qwerty_en, R.xml.qwerty_en, "english",
                R.string.eng_keyboard, mode, "EN", "Latin");
        keyboard.applyMetrics(METRICS);
        return keyboard;
    }

    /**
     * Compares only each key's first code, and returns null when no key sends code.
     */
    static Key find(Keyboard keyboard, int code) {
        for (Key key : keyboard.getKeys()) {
            if (key.codes[0] == code) {
                return key;
            }
        }
        return null;
    }

    @Test
    public void parsesTheEnglishLayout() {
        Keyboard keyboard = english(1);
        List<Key> keys = keyboard.getKeys();
        // Four rows: 10 letters; 9 letters; shift, 7 letters and delete; then 6 bottom keys.
        assertEquals(10 + 9 + 9 + 6, keys.size());
        // 200 is four rows of 50 px each.
        assertEquals(200, keyboard.getHeight());
        assertEquals(1000, keyboard.getMinWidth());
        assertTrue(keys.get(0) instanceof ActionKey);

        Key q = keys.get(0);
        assertEquals('q', q.codes[0]);
        assertEquals(0, q.x);
        assertEquals(100, q.width);
        assertEquals(1 | 4, q.edgeFlags); // left, and the top row's edge
        Key a = find(keyboard, 'a');
        assertEquals(50, a.x); // 5%p gap before it
        assertEquals(50, a.y);
        Key p = find(keyboard, 'p');
        assertEquals(2 | 4, p.edgeFlags);

        Key shift = find(keyboard, -1);
        // Shift is 150 px wide, so z starts at 150. The seven 100 px letters end at 850, where the
        // 150 px delete key starts.
        assertEquals(150, shift.width);
        assertTrue(shift.modifier);
        assertEquals(150, find(keyboard, 'z').x);
        Key delete = find(keyboard, -5);
        assertTrue(delete.repeatable);
        assertEquals(850, delete.x);

        Key space = find(keyboard, ' ');
        // The space key is 400 px wide and sits on the bottom row, whose top is at 3 × 50 = 150.
        assertEquals(400, space.width);
        assertEquals(150, space.y);
        Key enter = find(keyboard, '\n');
        // Enter ends the bottom row at x 850, so it takes both the right edge flag 2 and the
        // bottom edge flag 8.
        assertEquals(2 | 8, enter.edgeFlags);
        assertEquals(850, enter.x);

        Key e = find(keyboard, 'e');
        // The popup of e starts with 3, followed by the accented forms of e, and the key also has
        // its own popup layout resource.
        assertEquals("3\u00e8\u00e9\u00ea\u00eb", e.popupCharacters.toString());
        assertTrue(e.popupResId != 0);
        assertEquals("?!'\"", find(keyboard, '.').popupCharacters.toString());
    }

    @Test
    public void keepsTheRowsOfTheKeyboardMode() {
        Context context = RuntimeEnvironment.getApplication();
        // The URL mode keeps the same 34 keys but uses a row variant that has '/' where ',' would
        // be.
        Keyboard url = english(context.getResources().getInteger(R.integer.keyboard_mode_url));
        assertEquals(34, url.getKeys().size());
        assertNotNull(find(url, '/'));
        assertEquals(null, find(url, ','));
        assertNotNull(find(english(context.getResources().getInteger(R.integer.keyboard_mode_email)), '@'));
    }

    @Test
    public void zhuyinKeysSendTheirLettersAndCompose() {
        // Zhuyin keys keep a Latin letter as their code, show a Zhuyin symbol as their label, and
        // carry a compose code.
        Keyboard zhuyin = new Keyboard(RuntimeEnvironment.getApplication(), R.xml.zhuyin, R.xml.zhuyin,
                "zhuyin", R.string.zhuyin, 1, null, "Unicode");
        zhuyin.applyMetrics(METRICS);
        Key s = find(zhuyin, 's');
        assertEquals("\u310b", s.label.toString());
        assertNotNull(s.composeCode);
        assertEquals("\u02c7", find(zhuyin, '3').label.toString());
        // Letter keys count as input characters; space does not.
        assertTrue(zhuyin.isInputChar('s'));
        assertTrue(!zhuyin.isInputChar(' '));
        // A key coded directly by its code point keeps that single code, with no extra
        // alternatives.
        assertArrayEquals(new int[] { 12290 }, find(zhuyin, 12290).codes);
    }
}
