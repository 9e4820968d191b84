/*
 * Runs the input method, or a single named activity, under Robolectric from system properties and
 * prints the result rather than asserting anything. startIme applies languages and settings, binds
 * a driver to the chosen editor and waits for the dictionary. It then walks the keys string, where
 * text in braces is a command and any other character is typed, and prints the keyboard, editor
 * text, composing text and candidates. openActivity builds the activity, idles the main looper and
 * prints every visible non-empty text in its view tree. Both modes can save a PNG under basedir.
 */
package com.welrolix;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.drarevan.ime.HandwritingPopup;
import com.quavatec.android.welrolix.R;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * The start of the program in Robolectric (README). With -Dkeys it starts the input method bound
 * to an editor, touches the keys and prints what the editor, the composing text and the candidate
 * strip hold; with -Dactivity it opens that activity and prints the texts it shows. -Dpng saves the
 * screen. Keys: characters by their keys; {shift} {del} {enter} {mode} {lang}; {pick:N} the N-th
 * candidate; {more} the strip's button that opens the candidate grid; {long:K} holds key K (a
 * character or a name above) for a second, {long:K:C} then slides to C on its popup; {key:CODE}
 * the key with that code; {stroke:N} draws N strokes on the handwriting pad that shows and waits
 * for its recogniser; {spell:N} touches spelling N of the T9 spelling list.
 * -Dinput=text|number|phone|datetime and -Daction=done|go|search|send|next choose the editor;
 * -Dlanguages=english,uk,... the enabled input languages (ids of InputLanguages);
 * -Dsettings=name=value,... sets settings first (true and false as switches).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		String keys = System.getProperty("keys");
		String activity = System.getProperty("activity");
		// Assume marks the run skipped, not failed, when neither property is given, so ordinary
		// test runs pass over it.
		Assume.assumeTrue(keys != null || activity != null);
		// When both properties are set, activity is used.
		if (activity != null) {
			openActivity(activity);
		} else {
			startIme(keys);
		}
	}

	private static void startIme(String keys) throws Exception {
		String languages = System.getProperty("languages");
		if (languages != null) {
			ImeDriver.enableLanguages(languages.split(","));
		}
		SharedPreferences.Editor settings = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
		// Entries without = are ignored. The split limit of 2 keeps later = signs in the value, so
		// a=b=c stores "b=c" under a. Only exact true or false become booleans; anything else,
		// numbers included, is stored as a string.
		for (String setting : System.getProperty("settings", "").split(",")) {
			String[] nameValue = setting.split("=", 2);
			if (nameValue.length == 2) {
				if (nameValue[1].equals("true") || nameValue[1].equals("false")) {
					settings.putBoolean(nameValue[0], Boolean.parseBoolean(nameValue[1]));
				} else {
					settings.putString(nameValue[0], nameValue[1]);
				}
			}
		}
		// Settings are committed before the driver is built, so the service finds them when it
		// starts.
		settings.commit();
		ImeDriver ime = new ImeDriver(inputType(System.getProperty("input", "text")),
				imeAction(System.getProperty("action", "")));
		ime.awaitDictionary();
		for (int i = 0; i < keys.length(); i++) {
			char c = keys.charAt(i);
			// A { with no later } is typed as an ordinary character. Otherwise i jumps to the },
			// and the loop's increment steps past it: "a{pick:0}b" types a, picks 0, then types b.
			int end = keys.indexOf('}', i);
			if (c == '{' && end > i) {
				String name = keys.substring(i + 1, end);
				i = end;
				if (name.startsWith("pick:")) {
					ime.pick(Integer.parseInt(name.substring(5)));
				} else if (name.startsWith("long:")) {
					String[] parts = name.split(":");
					// The key is held for 1000 ms. With a third part, the finger lifts on that
					// popup character, using only its first char; otherwise it lifts in place.
					ime.down(code(parts[1]));
					ime.pause(1000);
					if (parts.length > 2) {
						ime.upOnPopupKey(parts[2].charAt(0));
					} else {
						ime.up();
					}
				} else if (name.startsWith("stroke:")) {
					// The substring offsets 7, 6 and 4 are the lengths of "stroke:", "spell:" and
					// "key:".
					strokes(ime, Integer.parseInt(name.substring(7)));
				} else if (name.startsWith("spell:")) {
					ime.spell(Integer.parseInt(name.substring(6)));
				} else if (name.equals("more")) {
					// The 100 ms pause lets the candidate grid open before anything further is
					// touched.
					ime.ime.getCandidatesContainer().findViewById(R.id.candidateMore).performClick();
					ime.pause(100);
				} else if (name.startsWith("key:")) {
					ime.touch(Integer.parseInt(name.substring(4)));
				} else {
					ime.touch(code(name));
				}
			} else {
				ime.type(String.valueOf(c));
			}
		}
		System.out.println("keyboard:   " + AnySoftKeyboard.getCurrentKeyboard().getName());
		System.out.println("editor:     \"" + ime.text() + "\"");
		System.out.println("composing:  \"" + ime.composing() + "\"");
		// The candidates are read only when the service reports suggestions; otherwise [] is
		// printed.
		System.out.println("candidates: " + (ime.ime.hasSuggestions() ? ime.candidates() : "[]"));
		String png = System.getProperty("png");
		if (png != null) {
			File file = new File(System.getProperty("basedir", "."), png);
			ime.savePng(file);
			System.out.println("png:        " + file);
		}
	}

	/** N strokes side by side on the docked or the full-screen pad, then the reaction time passes. */
	private static void strokes(ImeDriver ime, int n) {
		// The current input mode must be the handwriting handler, or the cast throws.
		HandWritingInputHandler hw = (HandWritingInputHandler) ime.ime.inputModeManager.getCurrentMode();
		// The docked pad is used when it shows; otherwise the full-screen pad, whose ink view has
		// its own id.
		HandwritingPopup pad = hw.handWritingWindow.isShowing() ? hw.handWritingWindow : hw.fullScreenWindow;
		View ink = pad.getContentView().findViewById(pad == hw.handWritingWindow ? R.id.hwView : R.id.fullView);
		for (int i = 0; i < n; i++) {
			long t = SystemClock.uptimeMillis();
			int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
			for (int j = 0; j < 3; j++) {
				// Stroke i is down, move and up 10 ms apart, at (20+20i, 20), (25+20i, 40) and
				// (30+20i, 60). Strokes therefore stand 20 px apart, side by side.
				MotionEvent event = MotionEvent.obtain(t, t + 10 * j, actions[j], 20 + 20 * i + 5 * j, 20 + 20 * j, 0);
				ink.dispatchTouchEvent(event);
				// Each event is recycled once it has been dispatched.
				event.recycle();
			}
		}
		// The 1100 ms pause lets the recogniser react before the result is printed.
		ime.pause(1100);
	}

	private static void openActivity(String name) throws Exception {
		Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class)).setup().get();
		// Idling 500 ms ahead runs posted and delayed work due by then before the texts are read.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		View root = activity.getWindow().getDecorView();
		System.out.println("activity: " + name);
		printTexts(root);
		String png = System.getProperty("png");
		if (png != null) {
			File file = new File(System.getProperty("basedir", "."), png);
			ImeDriver.save(ImeDriver.draw(root), file);
			System.out.println("png: " + file);
		}
	}

	private static void printTexts(View view) {
		// A view that is not visible is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}

	private static int code(String name) {
		// A single-character name is that character's code, so {a} is the a key. Longer names use
		// the table, and unknown ones throw.
		if (name.length() == 1) {
			return name.charAt(0);
		}
		switch (name) {
		case "shift":
			return -1;
		case "del":
			return -5;
		case "enter":
			return 10;
		case "mode":
			return -2;
		case "lang":
			return -99;
		default:
			throw new IllegalArgumentException("unknown key {" + name + "}");
		}
	}

	private static int inputType(String name) {
		switch (name) {
		case "number":
			return InputType.TYPE_CLASS_NUMBER;
		case "phone":
			return InputType.TYPE_CLASS_PHONE;
		case "datetime":
			return InputType.TYPE_CLASS_DATETIME;
		default:
			// Any other name, text included, gives a text editor that also asks for sentence
			// capitalisation.
			return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
		}
	}

	private static int imeAction(String name) {
		switch (name) {
		case "done":
			return EditorInfo.IME_ACTION_DONE;
		case "go":
			return EditorInfo.IME_ACTION_GO;
		case "search":
			return EditorInfo.IME_ACTION_SEARCH;
		case "send":
			return EditorInfo.IME_ACTION_SEND;
		case "next":
			return EditorInfo.IME_ACTION_NEXT;
		default:
			// An empty or unknown action name leaves the action unspecified.
			return EditorInfo.IME_ACTION_UNSPECIFIED;
		}
	}
}
