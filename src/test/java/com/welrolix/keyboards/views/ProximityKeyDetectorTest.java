/*
 * Checks how ProximityKeyDetector maps a touch point to a key and collects the codes of nearby
 * keys. The English layout is given 100 px square keys on a 1000 px width. setKeyboard returns the
 * key array that findKeyIndex results index into, and the threshold and correction set afterwards
 * apply to the lookups that follow.
 */
package com.welrolix.keyboards.views;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.quavatec.android.welrolix.R;
import com.welrolix.keyboards.Key;
import com.welrolix.keyboards.Keyboard;
import com.welrolix.keyboards.KeyMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ProximityKeyDetectorTest {

    @Test
    public void findsTheKeyUnderTheTouchAndTheKeysNearIt() {
        // English qwerty on a 1000 px keyboard with 100 px square keys
        Keyboard keyboard = new Keyboard(RuntimeEnvironment.getApplication(), R.xml.qwerty_en,
                R.xml.qwerty_en, "english", R.string.eng_keyboard, 1, "EN", "Latin");
        keyboard.applyMetrics(new KeyMetrics() {
            public int getKeyboardWidth() { return 1000; }
            public float getHorizontalGap() { return 0; }
            public float getVerticalGap() { return 0; }
            public int getKeyHeight() { return 100; }
            public int getTallKeyHeight() { return 100; }
            public float getRowKeyHeight() { return 100; }
        });
        ProximityKeyDetector finder = new ProximityKeyDetector();
        Key[] keys = finder.setKeyboard(keyboard);
        // At 140 px, keys whose centres are 100 px or about 112 px away count as near, while those
        // about 141 px away do not.
        finder.setProximityThreshold(140);

        // the middle of g (x 450..550, y 100..200): g, then the keys nearest first
        int[] codes = new int[36];
        // Unused slots stay -1, so the end of the found codes shows as the first -1.
        Arrays.fill(codes, -1);
        int index = finder.findKeyIndex(500, 150, codes);
        assertEquals('g', keys[index].codes[0]);
        // f, h and v are 100 px from g's centre (500, 150), and t and y are about 112 px from it.
        // b and c, at about 141 px, are left out.
        assertArrayEquals(new int[] { 'g', 'f', 'h', 'v', 't', 'y', -1 }, Arrays.copyOf(codes, 7));

        // left of a, in its 5%p gap: the key on the left edge takes it
        assertEquals('a', keys[finder.findKeyIndex(10, 150, null)].codes[0]);
        // the view's padding is taken off first
        finder.setCorrection(-20, -10);
        // With a correction of (-20, -10), the touch at (520, 160) becomes (500, 150), which is
        // g's centre.
        assertEquals('g', keys[finder.findKeyIndex(520, 160, null)].codes[0]);
    }
}
