/*
 * Slides a finger over the English keyboard through ImeDriver and checks what trace input types
 * and how its trail is drawn. Both tests commit the trace preferences before the driver is built.
 * pinkIn counts the pixels of one colour down a single column of a drawn bitmap, which measures
 * the trail's height there.
 */
package com.welrolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.text.InputType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Trace typing on the English keyboard: a finger slid over the keys of a word. */
@RunWith(RobolectricTestRunner.class)
public class TraceTypingTest {
	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	@Test
	public void aSwipeOverHelloTypesTheWordWithTraceOnAndTheLastKeyWithItOff() {
		// slide_up would open popup characters on the slide with trace off
		prefs().edit().putBoolean("trace_input", true).putBoolean("slide_up", false).commit();
		ImeDriver d = new ImeDriver(InputType.TYPE_CLASS_TEXT, 0);
		d.slide("helo");
		// Nothing is committed while the finger is down; with trace on, the word is composed on
		// lift.
		assertEquals("", d.text());
		d.up();
		assertEquals("hello", d.composing());
		assertEquals(Arrays.asList("hello", "go"), d.candidates());
		d.touch(' ');
		assertEquals("hello ", d.text());

		prefs().edit().putBoolean("trace_input", false).commit();
		d.bind();
		d.slide("helo");
		d.up();
		// With trace off after binding again, the same slide types only its last key, o, after
		// "hello ".
		assertEquals("hello o", d.text());
	}

	@Test
	public void theTrailIsDrawnInTheChosenColourAndWidthAndKeptOnce() {
		prefs().edit().putBoolean("trace_input", true).putBoolean("save_trace", true)
				.putString("trace_color", "3").putString("trace_width", "3").commit();
		ImeDriver d = new ImeDriver(InputType.TYPE_CLASS_TEXT, 0);
		ImeDriver.draw(d.ime.getInputView());
		d.slide("he");
		// from h (192,81) to e (80,27): a 10 px wide line is 10 / cos = 11 px high, at x = 101 between two samples
		int pink = 0xffe91e63;
		int high = pinkIn(ImeDriver.draw(d.ime.getInputView()), 101, pink);
		assertTrue("" + high, high >= 10 && high <= 12);
		d.up();
		// The first draw after the lift still shows the same trail, and the next draw shows none,
		// so a saved trail survives exactly one draw.
		assertEquals(high, pinkIn(ImeDriver.draw(d.ime.getInputView()), 101, pink));
		assertEquals(0, pinkIn(ImeDriver.draw(d.ime.getInputView()), 101, pink));
	}

	/**
	 * Only exact colour matches count, so edge pixels blended to another shade are not included.
	 */
	private static int pinkIn(Bitmap bitmap, int x, int color) {
		int n = 0;
		for (int y = 0; y < bitmap.getHeight(); y++) {
			if (bitmap.getPixel(x, y) == color) {
				n++;
			}
		}
		return n;
	}
}
