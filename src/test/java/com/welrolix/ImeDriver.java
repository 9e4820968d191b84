/*
 * Builds a focused EditText in an activity, creates the keyboard service, attaches its window
 * token, binds it to the editor and shows it. The test-facing methods type, touch, slide, spell
 * and pick send touch events at computed places and let looper time pass. The full-screen
 * handwriting pad, when shown, takes those touches at shifted points. idle and pause keep the
 * service told of every change in the editor's selection and composing span, remembered in shared
 * fields so each change is reported once. A second set of fields holds the finger that is down, so
 * up must follow down, slide or upOnPopupKey. Several service internals are read or set by
 * reflection under their field names.
 */
package com.welrolix;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Binder;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import com.drarevan.ime.HandwritingPopup;
import com.quavatec.android.welrolix.R;
import com.quavatec.android.welrolix.SoftKeyboard;
import com.welrolix.keyboards.InputLanguage;
import com.welrolix.keyboards.Key;
import com.welrolix.keyboards.InputLanguages;
import com.welrolix.keyboards.views.AnyKeyboardBaseView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs the input method as Android does: the service is created, given its window token, bound to
 * the EditText of an activity and shown; keys are touched at their places on the keyboard view and
 * candidates at theirs on the strip; the editor's selection changes reach onUpdateSelection.
 */
final class ImeDriver {
	final Activity activity;
	final EditText edit;
	final AnySoftKeyboard ime;
	private final InputMethod inputMethod;
	/**
	 * The selection and composing span last passed to onUpdateSelection; the composing pair starts
	 * at -1, the value the editor reports when it has no composing span.
	 */
	private int selStart, selEnd, candStart = -1, candEnd = -1;
	/**
	 * Where, on which view and at what down time the held finger went down; down sets them, slide
	 * and upOnPopupKey move the point, and up reuses all four.
	 */
	private int downX, downY;
	private View downView;
	private long downTime;

	ImeDriver(int inputType, int imeOptions) {
		// The activity is built through its lifecycle before the editor is added and focused, so
		// the editor sits in a live window.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		edit = new EditText(activity);
		edit.setInputType(inputType);
		edit.setImeOptions(imeOptions);
		activity.setContentView(edit);
		edit.requestFocus();
		ime = Robolectric.buildService(SoftKeyboard.class).create().get();
		// The system-facing InputMethod interface; token, input start and show requests go through
		// it rather than through the service's own methods.
		inputMethod = (InputMethod) ime.onCreateInputMethodInterface();
		// Robolectric's window manager attaches no display area; the window token then attaches.
		ReflectionHelpers.setField(ReflectionHelpers.getField(ime, "mController"), "mAttachedToDisplayArea", 1);
		inputMethod.attachToken(new Binder());
		bind();
		// The system's call: showSoftInput alone is refused to apps targeting API 30 and later.
		ReflectionHelpers.callInstanceMethod(inputMethod, "showSoftInputWithToken",
				ClassParameter.from(int.class, 0), ClassParameter.from(ResultReceiver.class, null),
				ClassParameter.from(IBinder.class, new Binder()),
				ClassParameter.from(ReflectionHelpers.loadClass(getClass().getClassLoader(),
						"android.view.inputmethod.ImeTracker$Token"), null));
		// Runs posted work and reports the editor's first selection to the service.
		idle();
	}

	/**
	 * A new input connection of the editor, as when it gets the focus again. Its key events go to
	 * the editor's window, where the input method manager sends them (Robolectric's does not).
	 */
	void bind() {
		// Filled in by the editor's onCreateInputConnection, then completed with the package and
		// field id the system would add.
		EditorInfo ei = new EditorInfo();
		InputConnection ic = new InputConnectionWrapper(edit.onCreateInputConnection(ei), true) {
			@Override
			public boolean sendKeyEvent(KeyEvent event) {
				edit.getRootView().dispatchKeyEvent(event);
				// The event is handed to the window's root directly, and false is returned
				// whatever the root did with it.
				return false;
			}
		};
		ei.packageName = activity.getPackageName();
		ei.fieldId = edit.getId();
		// Each call starts input on a fresh connection, as after a refocus; tests rebind after
		// changing the input type or clearing the service's connection.
		inputMethod.startInput(ic, ei);
		idle();
	}

	/** Waits for the dictionary database that onCreate started to unpack. */
	/** Turns on just the input languages with these ids, as the Keyboards screen does. */
	static void enableLanguages(String... ids) {
		// Writes every known language's preference, true only for the listed ids, so a language
		// left out is turned off; ids that match no language are ignored. commit writes before the
		// service reads the preferences.
		android.content.SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
		for (InputLanguage language : InputLanguages.getInputLanguages(RuntimeEnvironment.getApplication())) {
			prefs.putBoolean(language.getPrefKey(), Arrays.asList(ids).contains(language.getId()));
		}
		prefs.commit();
	}

	/** A plain text editor with just these input languages on, once the dictionary is installed. */
	static ImeDriver start(String... languages) throws InterruptedException {
		enableLanguages(languages);
		// A plain single-line text field with no IME options.
		ImeDriver d = new ImeDriver(android.text.InputType.TYPE_CLASS_TEXT, 0);
		d.awaitDictionary();
		return d;
	}

	void awaitDictionary() throws InterruptedException {
		// Joining blocks until the service's initThread has ended, so the dictionary is ready for
		// the test.
		ime.initThread.join();
	}

	/** Lets ms pass, as between a person's touches. */
	void pause(long ms) {
		// Idles first so work already due is handled at the current time, then advances the clock
		// by ms, then idles again for what that time triggered.
		idle();
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
		idle();
	}

	void idle() {
		// Runs the main looper until nothing is due, then compares the editor's selection and
		// composing span with the last reported values.
		ShadowLooper.idleMainLooper();
		Editable text = edit.getText();
		int s = Selection.getSelectionStart(text);
		int e = Selection.getSelectionEnd(text);
		int cs = BaseInputConnection.getComposingSpanStart(text);
		int ce = BaseInputConnection.getComposingSpanEnd(text);
		// On a change, the old and new values go to onUpdateSelection as the framework would pass
		// them, and idle runs again because the service's response may move the selection; it
		// returns once a read matches the last report.
		if (s != selStart || e != selEnd || cs != candStart || ce != candEnd) {
			int os = selStart;
			int oe = selEnd;
			selStart = s;
			selEnd = e;
			candStart = cs;
			candEnd = ce;
			ime.onUpdateSelection(os, oe, s, e, cs, ce);
			idle();
		}
	}

	Key key(int code) {
		for (Key key : (List<Key>) ime.getKeys()) {
			// Compares only the first code of each key and returns the first match in the
			// service's key list, or null.
			if (key.codes[0] == code) {
				return key;
			}
		}
		return null;
	}

	/** Touches the key with this code at its middle, holds it for holdMs and lets 150 ms pass. */
	void touch(int code, long holdMs) {
		// The clock moves holdMs between down and up, and up lets 150 ms more pass; touch(code)
		// holds for 50 ms.
		down(code);
		pause(holdMs);
		up();
	}

	/**
	 * Puts a finger on the middle of the key with this code; the full-screen handwriting pad, when
	 * it shows, lies over the keys and gets the touch at the key's place along its bottom edge.
	 */
	void down(int code) {
		Key key = key(code);
		if (key == null) {
			// A missing key stops the test, with the current keyboard's name in the message.
			throw new IllegalArgumentException("no key " + code + " on " + AnySoftKeyboard.getCurrentKeyboard().getName());
		}
		downView = keyView();
		// The middle of the key in the view's coordinates: padding plus the key's place plus half
		// its size, so padding 0, key.x 96 and width 48 give x = 120.
		downX = downView.getPaddingLeft() + key.x + key.width / 2;
		downY = (int) (downView.getPaddingTop() + key.y + key.height / 2);
		View pad = fullScreenPad();
		if (pad != null) {
			downView = pad;
			// On the pad, x stays and y moves down by keysTop, since the key row lies along the
			// pad's bottom edge.
			downY += keysTop(pad);
		}
		downTime = SystemClock.uptimeMillis();
		send(downView, MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, downX, downY, 0));
	}

	/** Lifts the finger where it went down. */
	void up() {
		// The same point and down time as the down, so the release lands on the pressed key.
		send(downView, MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, downX, downY, 0));
		pause(150);
	}

	/** The writing view of the full-screen handwriting pad when it shows, else null. */
	View fullScreenPad() {
		Object mode = ime.inputModeManager.getCurrentMode();
		// null unless the current mode is handwriting and its full-screen pad is showing.
		HandwritingPopup pad = mode instanceof HandWritingInputHandler ? ((HandWritingInputHandler) mode).fullScreenWindow : null;
		return pad != null && pad.isShowing() ? pad.getContentView().findViewById(R.id.fullView) : null;
	}

	/** Where the first key row lies on the full-screen pad: along its bottom edge. */
	int keysTop(View pad) {
		// Pad height less the height of the service's first key and the vertical gap: a 1000 pixel
		// pad, 150 pixel keys and a 10 pixel gap put the row top at 840.
		return pad.getHeight() - (int) ((Key) ime.getKeys().get(0)).height
				- ime.getResources().getDimensionPixelOffset(R.dimen.plain_theme_key_vertical_gap);
	}

	/** The view that shows the keys: the T9 keyboard beside the spelling list, or the main keyboard view. */
	View keyView() {
		// The T9 view, when the input view contains one, takes the key touches.
		View t9 = AnySoftKeyboard.getKeyboardSwitcher().getInputView().findViewById(com.quavatec.android.welrolix.R.id.t9View);
		return t9 != null ? t9 : ime.getInputView();
	}

	/** Touches spelling i of the T9 spelling list at its place. */
	void spell(int index) {
		View list = AnySoftKeyboard.getKeyboardSwitcher().getInputView().findViewById(com.quavatec.android.welrolix.R.id.splList);
		// getChildAt counts only the list's current child views, so the index is into the rows
		// laid out now.
		View item = ((android.view.ViewGroup) list).getChildAt(index);
		int x = item.getLeft() + item.getWidth() / 2;
		int y = item.getTop() + item.getHeight() / 2;
		long down = SystemClock.uptimeMillis();
		send(list, MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		pause(50);
		send(list, MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		pause(150);
	}

	void touch(int code) {
		touch(code, 50);
	}

	/** Puts a finger on the key of the first character and slides it over the others' keys, 10 ms a step; up() lifts it. */
	void slide(String chars) {
		// Starts like a touch, including the pad redirect in down, but the moves below always go
		// to the input view.
		down(chars.charAt(0));
		View view = ime.getInputView();
		for (char c : chars.substring(1).toCharArray()) {
			Key key = key(c);
			int x = view.getPaddingLeft() + key.x + key.width / 2;
			int y = (int) (view.getPaddingTop() + key.y + key.height / 2);
			// Eight moves from the current point to the key's middle, 10 ms apart; from x = 100 to
			// x = 180 the integer steps give 110, 120 … 180, so the last lands exactly on the key.
			for (int step = 1; step <= 8; step++) {
				pause(10);
				send(view, MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
						downX + (x - downX) * step / 8, downY + (y - downY) * step / 8, 0));
			}
			// The slide to the next key starts from this key's middle.
			downX = x;
			downY = y;
		}
	}

	/** Slides the held finger onto the popup key with this code and lifts it there. */
	void upOnPopupKey(int code) {
		View view = ime.getInputView();
		// Popup key places are offset by the main view's touchOffsetX and touchOffsetY, so the
		// move goes to the main view at the shifted point.
		AnyKeyboardBaseView popup = ReflectionHelpers.getField(view, "miniKeyboardView");
		for (Key key : popup.keyboard.getKeys()) {
			if (key.codes[0] == code) {
				downX = (int) ReflectionHelpers.getField(view, "touchOffsetX") + key.x + key.width / 2;
				downY = (int) ReflectionHelpers.getField(view, "touchOffsetY") + (int) (key.y + key.height / 2);
				send(view, MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, downX, downY, 0));
				// up releases at this popup point, since downX and downY were moved to it.
				up();
				return;
			}
		}
		// Reached only when no popup key carries the code.
		throw new IllegalArgumentException("no popup key " + code);
	}

	/** Types text: each character by its key, upper case with shift first. */
	void type(String text) {
		for (char c : text.toCharArray()) {
			// An upper-case letter with no key of its own is typed as shift plus the lower-case
			// key, and shift is touched only when the view is not already shifted. A character
			// with no key in either case makes down throw.
			if (key(c) == null && key(Character.toLowerCase(c)) != null) {
				if (!ime.getInputView().isShifted()) {
					touch(-1);
				}
				c = Character.toLowerCase(c);
			}
			touch(c);
		}
	}

	/**
	 * Touches candidate i of the strip at its place; the full-screen handwriting pad, when it shows,
	 * lies over the strip and gets the touch at the strip's place above its first key row.
	 */
	void pick(int index) {
		View strip = ime.getCandidateView();
		// Drawn first so that the candidate positions read next match the candidates now shown.
		draw(strip);
		int[] starts = ReflectionHelpers.getField(strip, "candidateStarts");
		int[] widths = ReflectionHelpers.getField(strip, "candidateWidths");
		// The middle of the candidate less the strip's scroll: start 120, width 80 and scroll 40
		// give x = 120.
		int x = starts[index] + widths[index] / 2 - strip.getScrollX();
		int y = strip.getHeight() / 2;
		View target = fullScreenPad();
		if (target == null) {
			target = strip;
		} else {
			// On the pad, x moves by the strip's left edge, and y goes to the middle of a
			// strip-high band just above the key row: keysTop 840 with a 60 pixel strip gives 840
			// - 60 + 30 = 810.
			x += strip.getLeft();
			y += keysTop(target) - strip.getHeight();
		}
		long down = SystemClock.uptimeMillis();
		send(target, MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		draw(strip); // the frame that marks the touched candidate
		pause(50);
		send(target, MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		// Held 50 ms between down and up, then 150 ms for the pick to take effect.
		pause(150);
	}

	private static void send(View view, MotionEvent event) {
		// Recycled once dispatched, so no view may keep the event.
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	static Bitmap draw(View view) {
		// At least 1 by 1 pixel, because createBitmap refuses a zero size, which a view not yet
		// laid out would give; the view is drawn over a white ground.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		view.draw(canvas);
		return bitmap;
	}

	String text() {
		return edit.getText().toString();
	}

	String composing() {
		Editable text = edit.getText();
		int s = BaseInputConnection.getComposingSpanStart(text);
		int e = BaseInputConnection.getComposingSpanEnd(text);
		// With no composing span in the editor and the popup showing, the composition is the
		// popup's preedit plus remainder text; otherwise it is the span's text, or "" when there
		// is none.
		if (s < 0 && ime.candidatePopup.isShowing()) { // the composing popup over the strip (pinyin, zhuyin, cangjie, quick)
			Object view = ReflectionHelpers.getField(ime, "composingView");
			return ReflectionHelpers.getField(view, "preeditText") + "" + ReflectionHelpers.getField(view, "remainderText");
		}
		return s < 0 ? "" : text.subSequence(s, e).toString();
	}

	/** The strip's words, or its shortcut keys when it shows no words. */
	List candidates() {
		// Returns whatever the strip's getCandidates gives; the zhuyin test copies it before
		// typing more keys.
		return ime.getCandidateView().getCandidates();
	}

	/** The window of the input method (the candidate strip over the keyboard) and its popup windows. */
	void savePng(File file) throws IOException {
		// the window and the popup windows whose content shows over it (handwriting pads, the
		// candidate grid), each at its place on the screen
		List<View> windows = new java.util.ArrayList<>();
		// The input method window's decor view goes first, so popups are drawn over it.
		windows.add(ime.getWindow().getWindow().getDecorView());
		android.graphics.Rect bounds = new android.graphics.Rect();
		for (View root : (List<View>) ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews")) {
			View content = root;
			// Popup windows wrap their content in framework classes named under PopupWindow, and
			// these are peeled away; a root that is not such a wrapper keeps content equal to root
			// and is skipped, so only shown popups with visible content are added.
			while (content instanceof ViewGroup && content.getClass().getName().startsWith("android.widget.PopupWindow")) {
				content = ((ViewGroup) content).getChildAt(0);
			}
			if (content != root && root.isShown() && content.getVisibility() == View.VISIBLE) {
				windows.add(root);
			}
		}
		for (View window : windows) {
			int[] at = new int[2];
			window.getLocationOnScreen(at);
			// The union of the windows' screen rectangles sets the picture's size and origin; the
			// rectangle starts empty, so the first union takes the first window's bounds.
			bounds.union(at[0], at[1], at[0] + window.getWidth(), at[1] + window.getHeight());
		}
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, bounds.width()), Math.max(1, bounds.height()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE); // one ground, so a see-through window shows what lies under it
		for (View window : windows) {
			int[] at = new int[2];
			window.getLocationOnScreen(at);
			canvas.save();
			// Each window is shifted by its place relative to the union's top-left corner.
			canvas.translate(at[0] - bounds.left, at[1] - bounds.top);
			window.draw(canvas);
			canvas.restore();
		}
		save(bitmap, file);
	}

	static void save(Bitmap bitmap, File file) throws IOException {
		// Creates the parent folders first; PNG is lossless, so quality 100 changes nothing, and
		// try-with-resources closes the stream even when compress fails.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
