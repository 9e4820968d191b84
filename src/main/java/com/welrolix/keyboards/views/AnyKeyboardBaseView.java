/*
 * Draws a keyboard of Key objects and turns touch events into key presses, key previews, popup
 * mini keyboards and swipe-typed words. The constructor reads the current theme's attributes and
 * fills any gaps from a fallback theme. setKeyboard hands the keys to the key detector and to
 * every PointerTracker and, for the English keyboard while a swipe language is enabled, loads a
 * dictionary into the native swipe engine held by swiperHandle. onTouchEvent routes each event to
 * an open mini keyboard, the gesture detector, handleSwipeTyping or handlePointerAction.
 * handleSwipeTyping fills the swipe sample lists that drawSwipeTrail paints at the end of onDraw,
 * after the keys, labels and hints.
 */
package com.welrolix.keyboards.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavatec.android.welrolix.AnyApplication;
import com.quavatec.android.welrolix.R;
import com.quavatec.android.welrolix.StyleableAttrs;
import com.welrolix.KeyboardContextProvider;
import com.welrolix.keyboards.ActionKey;
import com.welrolix.keyboards.Key;
import com.welrolix.keyboards.Keyboard;
import com.welrolix.keyboards.KeyMetrics;
import com.welrolix.keyboards.PopupKeyboard;
import com.welrolix.memory.MemoryReleaser;
import com.welrolix.theme.KeyboardTheme;
import com.welrolix.theme.ThemeProviderFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.WeakHashMap;

public class AnyKeyboardBaseView extends View implements
		SharedPreferences.OnSharedPreferenceChangeListener,
		KeyboardViewCallbacks {

	/**
	 * Opens a swipe engine over a direct buffer of dictionary bytes and returns its handle.
	 * closeSwiper treats a handle of 0 as "no engine open".
	 */
	private native int openSwiperNative(java.nio.ByteBuffer in, int langID, int resive_noKey, int delte_noKey);
	private native int openArraySwiperNative(int i_length, int resive_noKey, int delte_noKey);
	private native void resetSwiperNative(int _swiperhandle);
	private native void closeSwiperNative(int _swiperhandle);
	/**
	 * In handleSwipeTyping, checkLetter is 1 for keys found by getKeysAround at a path corner and
	 * 0 for a key the path only passes. shouldReset is 1 for every probed key after the first.
	 */
	private native int addWordSwiperNative(int _swiperhandle, char c, byte checkLetter, byte shouldReset);
	private native int addWordDifferentBeginingSwiperNative(int _swiperhandle, char c, byte shouldReset);
	/**
	 * Returns one candidate word per call, and an empty string ends a list. The code reads list 0
	 * as the main list, list 1 to top up to three words, and list 2 for one extra alternative
	 * word.
	 */
	private native String getCurWordListSwiperNative(int _swiperhandle, byte checkLetter, byte getAlternative);
	/**
	 * When this returns false, the caller adds the letter with addWordSwiperNative instead.
	 */
	private native boolean updateLeafNodeKeyLetter(int _swiperhandle, char c);

	static {
		// A failed load is only logged, so the class still initializes; any later native call then
		// throws UnsatisfiedLinkError.
		try {
			System.loadLibrary( "drarevanSwiper" );
		} catch( UnsatisfiedLinkError e ) {
			Log.e("TTTTT", "******** Could not load native library drarevanSwipe ********", e );
		}
	}

	/**
	 * Drawable state sets passed to setState on the shared shift, caps, action and preview
	 * background drawables.
	 */
	static final int[] LONG_PRESSABLE_STATE = new int[] { android.R.attr.state_long_pressable };

	private static final int[] EMPTY_STATES = new int[] { };

	private static final int[] PRESSED_STATE = new int[] { android.R.attr.state_pressed };
	private static final int[] CHECKED_STATE = new int[] { android.R.attr.state_checked };

	private static final int[] NO_STATES = new int[] {};

	/**
	 * Custom states on actionIcon that let the theme draw a different enter-key image for each IME
	 * action.
	 */
	private static final int[] ACTION_DONE_STATE = new int[] {
		R.attr.action_done
	};
	private static final int[] ACTION_SEARCH_STATE = new int[] {
		R.attr.action_search
	};

	private static final int[] ACTION_GO_STATE = new int[] {
		R.attr.action_go
	};

	/**
	 * Milliseconds that setCurrentKey waits before it posts the delayed preview-dismiss message.
	 */
	private static final int DELAY_BEFORE_PREVIEW_DISMISS_TIMEOUT = 10;

	/**
	 * Handle of the open native swipe engine, or 0 when none is open.
	 */
	private int swiperHandle = 0;
	/**
	 * Set in setKeyboardLocal. While true, every touch goes through handleSwipeTyping, mini
	 * keyboards never open, and hints on non-modifier keys are drawn fully transparent.
	 */
	protected boolean swiperLanguage = false;
	private boolean swiperDisambiguate = false;
	/**
	 * One-shot flags read and cleared by openMiniKeyboard; they pick an uppercase-label popup or a
	 * popup with only the first popup character.
	 */
	protected boolean uppercasePopup = false;
	protected boolean singleCharPopup = false;
	/**
	 * Cleared on every down and set once a move reaches a key whose label differs from the
	 * previous one; isSwiping reports it.
	 */
	private boolean swiping = false;

	/**
	 * When set at the end of a swipe of two or more keys, the lift also synthesizes an up on the
	 * key whose code is ' ', with autoShiftPending raised.
	 */
	public boolean longPressPending = false;

	/**
	 * Parallel lists with one entry per move sample that landed on a key with a 1 or 2 character
	 * label; index i of each list describes the same sample.
	 */
	private List<Integer> swipeXs = new ArrayList<Integer>();
	private List<Integer> swipeYs = new ArrayList<Integer>();
	private List<Key> swipeKeys = new ArrayList<Key>();
	/**
	 * Keys already fed to the engine as corners of the path. Two or more of them trigger a
	 * candidate lookup; the list is cleared and the engine reset on each non-move action.
	 */
	private List<Key> swipedKeyList = new ArrayList<Key>();
	/**
	 * Masked action of the latest touch event; setCurrentKey reads it to suppress previews during
	 * moves.
	 */
	private int lastAction = 0;
	/**
	 * Labels of the keys passed by the swipe; a label is appended only when it is not the last
	 * entry.
	 */
	List<CharSequence> swipeTrail = new ArrayList<CharSequence>();
	private Key swipeLastKey = null;
	/**
	 * Position of the previous qualifying sample; dx and dy measure the movement from it.
	 */
	private int swipeStartX = 0;
	private int swipeStartY = 0;
	/**
	 * Movement vector at the previous key change. It stays 0 until the second change, which is
	 * what skips the turn test on the first step.
	 */
	private int prevDx = 0;
	private int prevDy = 0;
	private int dx = 0;
	private int dy = 0;
	/**
	 * Index into the sample lists of the previous key change; getKeysAround probes the sample
	 * halfway between it and the current one.
	 */
	private int lastTurnIndex = 0;
	public boolean swipeActive = false;
	/**
	 * First key of the current swipe; candidates beginning with its letter, ignoring case, are
	 * moved to the front of the list.
	 */
	private Key swipeFirstKey = null;
	/**
	 * Set when keepSwipeTrail keeps the samples after a lift; drawSwipeTrail then draws the trail
	 * once more and clears the samples.
	 */
	private boolean trailDirty = true;
	/**
	 * Trail gradient settings: alpha and the start and end colors are split into channels by masks
	 * in drawSwipeTrail, and the stroke width runs from trailMinWidth to trailMaxWidth.
	 */
	private int trailAlpha = 191;
	private int trailStartColor = 255;
	private int trailEndColor = 65535;
	private int trailMinWidth = 5;
	private int trailMaxWidth = 10;
	private Paint swipeTrailPaint;
	/**
	 * Canvas of the onDraw call in progress, kept so drawSwipeTrail can paint onto it; it is only
	 * meaningful while onDraw runs.
	 */
	private Canvas drawCanvas;

	/**
	 * Pixel thresholds derived from the settings and the screen density in updateDimensions.
	 */
	int swipeDistance;
	int swipeVelocity;
	int keyboardHeightPx;
	int halfVelocity;
	int swipeSlop;
	int keyboardHeightSlop;

	private Drawable keyBackground;
	private Drawable shiftIcon, capsIcon, actionIcon, deleteIcon, spaceIcon, tabIcon, closeIcon, languageIcon, modeIcon, doneIcon;
	private Drawable settingsIcon, escapeIcon, arrowDownIcon, arrowUpIcon, arrowLeftIcon, arrowRightIcon, extraFunctionIcon, homeIcon, endIcon;

	private float backgroundDimAmount;
	/**
	 * Passed to every PointerTracker together with the key array.
	 */
	private float keyHysteresisDistance;
	/**
	 * Added to the key detector's vertical correction in setKeyboardLocal.
	 */
	private float verticalCorrection;
	/**
	 * Pixel gap between the key's top and the preview's bottom edge.
	 */
	int previewOffset;

	/**
	 * Holds the most recent keyboard for which isAlphabetKeyboard was true; onDraw shows its short
	 * name on the -2 key of a "Symbol" keyboard.
	 */
	private Keyboard lastSymbolKeyboard;
	/**
	 * Key array returned by keyDetector.setKeyboard, shared with the trackers and walked by
	 * onDraw.
	 */
	private Key[] keys;
	/**
	 * Window position of this view plus popupOffsetX and popupOffsetY. It is computed on the first
	 * showKey and then cached, so previews inside a mini keyboard land relative to its popup.
	 */
	int[] windowOffset;

	private float labelTextSize;
	private Paint.FontMetrics labelFontMetrics;
	private ColorStateList keyTextColor;
	private Typeface keyTypeface = Typeface.DEFAULT;
	private float smallLabelTextSize;
	private Paint.FontMetrics smallLabelFontMetrics;
	private float hintTextSize;
	private ColorStateList hintTextColor;
	private Paint.FontMetrics hintFontMetrics;
	private int labelStyle = 0;
	private int shadowColor;
	private int shadowRadius;
	private int shadowDx;
	private int shadowDy;

	private KeyboardContextProvider keyboardContextProvider;
	/**
	 * Set by the parent view on a mini keyboard to the popup's window position.
	 */
	int popupOffsetX;
	int popupOffsetY;
	/**
	 * Screen y of this view, cached with windowOffset; showKey uses it to test whether a preview
	 * would go above the screen top.
	 */
	int screenOffsetY;
	/**
	 * Window y of the last preview shown; openMiniKeyboard can place a popup there.
	 */
	int previewTopY;
	/**
	 * Offsets that makeTouchEvent subtracts to turn this view's coordinates into the mini
	 * keyboard's; set in openMiniKeyboard and reset to 0 when the popup is dismissed.
	 */
	private int touchOffsetX;
	private int touchOffsetY;
	/**
	 * Down time given to every synthesized event sent to the mini keyboard.
	 */
	private long touchDownTime;
	/**
	 * Window position of this view, computed on the first openMiniKeyboard and then reused.
	 */
	private int[] windowLocationBuffer;
	/**
	 * Pointer id whose events onTouchEvent forwards to the open mini keyboard.
	 */
	int activePointerId;

	/**
	 * onDraw repaints the keys when any of these asks for it: needsRedraw, keysChanged, or no
	 * bitmap.
	 */
	private boolean needsRedraw;
	private Bitmap keyboardBitmap;
	private boolean keysChanged;
	/**
	 * Key last passed to invalidateKey; onDraw paints only that key when the clip fits within its
	 * bounds, then clears it.
	 */
	private Key invalidKey;

	public Keyboard keyboard;
	protected AnyKeyboardBaseView miniKeyboardView;
	TouchListener touchListener;

	/**
	 * -1 until the first showKey sums the container and background padding; the sums are then
	 * reused.
	 */
	int popupPaddingWidth = -1;
	int popupPaddingHeight = -1;
	/**
	 * Key index of the current preview, or -1 for none.
	 */
	private int currentKeyIndex = -1;
	boolean previewEnabled = true;
	private final boolean debugEnabled = false;
	/**
	 * Popup views by key. Weak keys let entries go once their Key is no longer referenced; the map
	 * is also cleared on each keyboard change and by dismissPopups.
	 */
	private final WeakHashMap<Key, AnyKeyboardBaseView> miniKeyboardCache = new WeakHashMap<Key, AnyKeyboardBaseView>();
	/**
	 * One tracker per pointer id, at index equal to the id, grown on demand by getPointerTracker.
	 */
	private final ArrayList<PointerTracker> pointerTrackers = new ArrayList<PointerTracker>();
	/**
	 * Trackers that are down, in the order they went down; handlePointerAction releases older or
	 * other entries from it.
	 */
	final PointerQueue pointerQueue = new PointerQueue();
	private int lastPointerCount = 1;
	/**
	 * Popup views get a MiniKeyboardKeyDetector instead, in createPopupKeyboard.
	 */
	protected KeyDetector keyDetector = new ProximityKeyDetector();
	/**
	 * Fed only while swiperLanguage is true; it is shared with the gesture listener.
	 */
	private final VelocityTracker gestureTracker = new VelocityTracker();
	/**
	 * Union of the areas that need painting; onDraw replaces it with the clip bounds and empties
	 * it after a pass.
	 */
	private final Rect dirtyRect = new Rect();
	private final Rect clipRect = new Rect(0, 0, 0, 0);
	final KeyPreviewHandler previewHandler = new KeyPreviewHandler(this);
	private final ThemeKeyMetrics themeKeyMetrics = new ThemeKeyMetrics();
	/**
	 * Direct buffer holding the dictionary bytes given to openSwiperNative; it is replaced each
	 * time a dictionary is loaded.
	 */
	private ByteBuffer swiperBuffer = null;
	/**
	 * Action bits from setKeyboardActionType; they choose the enter key's icon state or its text
	 * label.
	 */
	int imeAction = 0;

	private Context context;
	private SharedPreferences prefs;
	boolean dictionaryOn;
	int previewTextSize;
	int previewTextSizeLarge;
	Drawable previewBackground;
	private int previewTextColor;
	PopupWindow previewPopup;
	ViewGroup previewContainer;
	TextView previewText;
	ImageView previewIcon;
	/**
	 * Preview show and dismiss delays in milliseconds, fixed in the constructor.
	 */
	private final int showDelay;
	private final int dismissDelay;
	View anchorView;
	private PopupWindow miniKeyboardPopup;
	private final Paint keyPaint;
	private final Rect keyPadding;
	final boolean swipeDisambiguation;
	/**
	 * Passed to each popup's MiniKeyboardKeyDetector.
	 */
	private final float miniSlideAllowance;
	private GestureDetector gestureDetector;
	/**
	 * Always true in this constructor. When false, onTouchEvent would drive a single tracker from
	 * pointer-count changes.
	 */
	private final boolean multiTouchEnabled;
	final int swipeTimeout;

	/**
	 * Theme flags set from the theme preference in the constructor; at most one is true. onDraw
	 * uses them for label and hint colors and hint positions.
	 */
	private boolean themeDefault;
	private boolean themeSecond;
	private boolean themeFourth;
	private boolean themeFirst;
	private boolean themeSixth;
	private boolean themeThird;
	private boolean themeBlackberry;

	/**
	 * Delegates to the three-argument constructor with a built-in light style as the default
	 * style.
	 */
	public AnyKeyboardBaseView(Context context, AttributeSet attrs) {
		this(context, attrs, R.style.PlainLightAnySoftKeyboard);

		swipeTrailPaint = new Paint(Paint.DITHER_FLAG);
		swipeTrailPaint.setStrokeWidth(5);
		swipeTrailPaint.setColor(Color.RED);
		swipeTrailPaint.setAntiAlias(true);
	}

	public AnyKeyboardBaseView(Context context, AttributeSet attrs,
			int defStyle) {
		// Theme reading below overrides these defaults: a preview text size of -1 leaves previews
		// disabled, and padding stays 0 unless the theme sets it.
		super(context, attrs, defStyle);
		this.context = context;
		// Default preferences supply DictionaryOnOff and the theme key; this view is registered as
		// their listener further down.
		prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		dictionaryOn = prefs.getBoolean("DictionaryOnOff", true);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		previewTextSize = -1;
		previewTextSizeLarge = -1;
		previewBackground = null;
		previewTextColor = 4095;
		// Filled by readThemeAttribute indices 1 to 4 in left, top, right, bottom order, the order
		// setPadding takes.
		int[] padding = {0, 0, 0, 0};

		// the current theme wins, the fallback theme fills in the attributes it left out
		KeyboardTheme theme = ThemeProviderFactory.getCurrentTheme(context.getApplicationContext());
		// Overridable hook; by default the theme's own style resource.
		int themeResId = resolveStyleIndex(theme);
		// Records the attributes the current theme read without an exception, so the fallback pass
		// below fills only the rest.
		HashSet<Integer> doneThemeAttrs = new HashSet<Integer>();
		TypedArray a = theme.getPackageContext().obtainStyledAttributes(attrs, StyleableAttrs.themeAttrs, 0, themeResId);
		int count = a.getIndexCount();
		for (int i = 0; i < count; i++) {
			int attr = a.getIndex(i);
			if (readThemeAttribute(a, padding, attr)) {
				doneThemeAttrs.add(attr);
			}
		}
		a.recycle();
		HashSet<Integer> doneHintAttrs = new HashSet<Integer>();
		// Hint size and color, read through the same current-then-fallback scheme.
		a = theme.getPackageContext().obtainStyledAttributes(attrs, StyleableAttrs.switchAttrs, 0, themeResId);
		count = a.getIndexCount();
		for (int i = 0; i < count; i++) {
			int attr = a.getIndex(i);
			if (readHintThemeAttribute(a, attr)) {
				doneHintAttrs.add(attr);
			}
		}
		a.recycle();
		int iconsThemeResId = theme.getIconsThemeResId();
		HashSet<Integer> doneIconAttrs = new HashSet<Integer>();
		// Icons are read from the current theme only when it names an icon style; the fallback
		// icon style is always read for the icons still missing.
		if (iconsThemeResId != 0) {
			a = theme.getPackageContext().obtainStyledAttributes(attrs, StyleableAttrs.keyAttrs, 0, iconsThemeResId);
			count = a.getIndexCount();
			for (int i = 0; i < count; i++) {
				int attr = a.getIndex(i);
				if (readIconThemeAttribute(a, attr)) {
					doneIconAttrs.add(attr);
				}
			}
			a.recycle();
		}

		KeyboardTheme fallbackTheme = ThemeProviderFactory.getFallbackTheme(context.getApplicationContext());
		int fallbackThemeResId = resolveStyleIndex(fallbackTheme);
		a = fallbackTheme.getPackageContext().obtainStyledAttributes(attrs, StyleableAttrs.themeAttrs, 0, fallbackThemeResId);
		count = a.getIndexCount();
		for (int i = 0; i < count; i++) {
			int attr = a.getIndex(i);
			// Attributes the current theme already supplied are skipped, so the fallback never
			// overwrites them.
			if (!doneThemeAttrs.contains(attr)) {
				readThemeAttribute(a, padding, attr);
			}
		}
		a.recycle();
		a = fallbackTheme.getPackageContext().obtainStyledAttributes(attrs, StyleableAttrs.switchAttrs, 0, fallbackThemeResId);
		count = a.getIndexCount();
		for (int i = 0; i < count; i++) {
			int attr = a.getIndex(i);
			if (!doneHintAttrs.contains(attr)) {
				readHintThemeAttribute(a, attr);
			}
		}
		a.recycle();
		int fallbackIconsThemeResId = fallbackTheme.getIconsThemeResId();
		a = fallbackTheme.getPackageContext().obtainStyledAttributes(attrs, StyleableAttrs.keyAttrs, 0, fallbackIconsThemeResId);
		count = a.getIndexCount();
		for (int i = 0; i < count; i++) {
			int attr = a.getIndex(i);
			if (!doneIconAttrs.contains(attr)) {
				readIconThemeAttribute(a, attr);
			}
		}
		a.recycle();

		// super.setPadding applies the padding collected from either theme.
		super.setPadding(padding[0], padding[1], padding[2], padding[3]);
		Resources _resources = getResources();
		// The theme key metrics work with the screen width minus the horizontal padding. For example,
		// 1080 px with 20 px on each side gives 1040.
		themeKeyMetrics.setKeyboardWidth(_resources.getDisplayMetrics().widthPixels - padding[0] - padding[2]);
		// The preview popup exists even when previews are off, because later code calls isShowing
		// and dismiss on it.
		previewPopup = new PopupWindow(context);
		// Previews are built only when a theme gave a positive preview text size. Otherwise
		// previewText stays null, and setPreviewEnabled can never turn previews on again.
		if (previewTextSize > 0) {
			// With no large size in the theme, the large size falls back to the normal one.
			if (previewTextSizeLarge <= 0) {
				previewTextSizeLarge = previewTextSize;
			}
			previewContainer = (ViewGroup) inflater.inflate(R.layout.key_preview, null);
			previewText = (TextView) previewContainer.findViewById(R.id.key_preview_text);
			previewText.setTextColor(previewTextColor);
			previewText.setTypeface(keyTypeface);
			previewIcon = (ImageView) previewContainer.findViewById(R.id.key_preview_icon);
			previewPopup.setBackgroundDrawable(previewBackground);
			previewPopup.setContentView(previewContainer);
			previewEnabled = true;
		} else {
			previewContainer = null;
			previewText = null;
			previewEnabled = false;
		}
		// A non-touchable popup receives no touch events, so the keyboard under the preview keeps
		// getting them.
		previewPopup.setTouchable(false);
		previewPopup.setAnimationStyle(R.style.KeyPreviewAnimation);
		showDelay = 0;
		dismissDelay = DELAY_BEFORE_PREVIEW_DISMISS_TIMEOUT;
		anchorView = this;

		// The mini keyboard popup gets no background drawable; the popup view draws its own.
		miniKeyboardPopup = new PopupWindow(context);
		miniKeyboardPopup.setBackgroundDrawable(null);
		miniKeyboardPopup.setAnimationStyle(R.style.MiniKeyboardAnimation);

		keyPaint = new Paint();
		keyPaint.setAntiAlias(true);
		// labelTextSize must already be read from the theme here; the paint keeps this size until
		// onDraw sets one per label.
		keyPaint.setTextSize(labelTextSize);
		keyPaint.setTextAlign(Paint.Align.CENTER);
		keyPaint.setAlpha(255);
		keyPadding = new Rect(0, 0, 0, 0);
		// Needs a key background from the current or the fallback theme; its padding insets labels
		// and icons in onDraw.
		keyBackground.getPadding(keyPadding);

		// No keyboard is set yet, so keyboardHeightPx falls back to swipeVelocity inside
		// updateDimensions.
		this.updateDimensions(_resources);

		swipeDisambiguation = _resources.getBoolean(R.bool.config_swipeDisambiguation);

		miniSlideAllowance = _resources.getDimension(R.dimen.mini_keyboard_slide_allowance);

		SwipeGestureListener gestureListener = new SwipeGestureListener(this, gestureTracker);
		// The detector does not report long presses.
		gestureDetector = AnyApplication.getGestureFactory().createGestureDetector(getContext(), gestureListener);
		gestureDetector.setIsLongpressEnabled(false);

		multiTouchEnabled = true;

		swipeTimeout = 50;

		swipeTrailPaint = new Paint(Paint.DITHER_FLAG);
		swipeTrailPaint.setStrokeWidth(5);
		swipeTrailPaint.setColor(Color.RED);
		swipeTrailPaint.setAntiAlias(true);

		// Unregistered again in onDetachedFromWindow.
		prefs.registerOnSharedPreferenceChangeListener(this);

		themeDefault = false;
		themeSecond = false;
		themeFourth = false;
		themeFirst = false;
		themeSixth = false;
		themeThird = false;

		// The stored theme key is compared with each theme key string, and only the first match
		// sets its flag.
		String themeKey = prefs.getString("settings_key_keyboard_theme_key", this.context.getResources().getString(R.string.settings_default_keyboard_theme_key));

		if (themeKey.equals(this.context.getResources().getString(R.string.settings_default_keyboard_theme_key)))
			themeDefault = true;
		else if (themeKey.equals(this.context.getResources().getString(R.string.settings_select_keyboard_theme_key)))
			themeFirst = true;
		else if (themeKey.equals(this.context.getResources().getString(R.string.settings_select_keyboard_theme_key_2)))
			themeSecond = true;
		else if (themeKey.equals(this.context.getResources().getString(R.string.settings_select_keyboard_theme_key_3)))
			themeThird = true;
		else if (themeKey.equals(this.context.getResources().getString(R.string.settings_select_keyboard_theme_key_4)))
			themeFourth = true;
		else if (themeKey.equals(this.context.getResources().getString(R.string.settings_select_keyboard_theme_key_6)))
			themeSixth = true;
		else if (themeKey.equals(this.context.getResources().getString(R.string.settings_select_keyboard_theme_key_blackberry)))
			themeBlackberry = true;
	}

	/**
	 * Picks a key's icon: the preview icon when asked for and present, then key.icon, then a theme
	 * icon chosen by the first key code. Shift, caps and action icons are shared drawables whose
	 * state is set here, so the state follows the last key drawn. An enter key whose action has no
	 * case below gets null, which makes updateKeyIcons fall back to a text label.
	 */
	private Drawable getKeyDrawable(Key key, boolean overridePreviewIcon) {

		Drawable icon = null;
		if (overridePreviewIcon && key.iconPreview != null)
			icon = key.iconPreview;
		else if (key.icon != null)
			icon = key.icon;
		else {
			switch (key.codes[0]) {
			case -1015:
				icon = escapeIcon;
				break;
			case -100:
				icon = settingsIcon;
				break;
			case -99:
				// The -99 and -2 keys get an icon only when they have no label.
				if (key.label == null) {
					icon = languageIcon;
				}
				break;
			case -26:
				icon = extraFunctionIcon;
				break;
			case -25:
				icon = endIcon;
				break;
			case -24:
				icon = homeIcon;
				break;
			case -23:
				icon = arrowRightIcon;
				break;
			case -22:
				icon = arrowLeftIcon;
				break;
			case -21:
				icon = arrowDownIcon;
				break;
			case -20:
				icon = arrowUpIcon;
				break;
			case -11:
				// Caps shows checked when alt is locked, pressed when alt is active, and the plain
				// state otherwise; shift does the same below with its shifted state.
				if (keyboard.isAltLocked()) {
					capsIcon.setState(CHECKED_STATE);
				} else if (keyboard.isAltActive()) {
					capsIcon.setState(PRESSED_STATE);
				} else {
					capsIcon.setState(EMPTY_STATES);
				}
				icon = capsIcon;
				break;
			case -5:
				icon = deleteIcon;
				break;
			case -4:
				icon = doneIcon;
				break;
			case -3:
				icon = closeIcon;
				break;
			case -2:
				if (key.label == null) {
					icon = modeIcon;
				}
				break;
			case -1:
				if (keyboard.isShiftLocked()) {
					shiftIcon.setState(CHECKED_STATE);
				} else if (keyboard.isShifted()) {
					shiftIcon.setState(PRESSED_STATE);
				} else {
					shiftIcon.setState(EMPTY_STATES);
				}
				icon = shiftIcon;
				break;
			case 9:
				icon = tabIcon;
				break;
			case '\n':
				// UNSPECIFIED and NONE share the stateless action icon; GO, SEARCH and DONE each
				// select their own state.
				switch (imeAction)
				{
				case EditorInfo.IME_ACTION_UNSPECIFIED:
				case EditorInfo.IME_ACTION_NONE:
					actionIcon.setState(NO_STATES);
					icon = actionIcon;
					break;
				case EditorInfo.IME_ACTION_GO:
					actionIcon.setState(ACTION_GO_STATE);
					icon = actionIcon;
					break;
				case EditorInfo.IME_ACTION_SEARCH:
					actionIcon.setState(ACTION_SEARCH_STATE);
					icon = actionIcon;
					break;
				case EditorInfo.IME_ACTION_DONE:
					actionIcon.setState(ACTION_DONE_STATE);
					icon = actionIcon;
					break;
				}
				break;
			case ' ':
				icon = spaceIcon;
				break;
			// The drawable is fetched on every call, so the icon follows AnyApplication.isEditorOn
			// at that moment.
			case 1022:
				if (AnyApplication.isEditorOn)
					icon = getResources().getDrawable(R.drawable.img_editor_on);
				else
					icon = getResources().getDrawable(R.drawable.img_editor_off);
				break;
			}
		}
		return icon;
	}

	/**
	 * Builds an event for the mini keyboard by subtracting the popup offsets. For example, with
	 * touchOffsetX 40, a parent x of 100 becomes 60.
	 */
	private MotionEvent makeTouchEvent(int action, int x, float y, long eventTime) {
		return MotionEvent.obtain(touchDownTime, eventTime, action, x - touchOffsetX, y - touchOffsetY, 0);
	}

	/**
	 * Inflates a popup view and fills it from the popup characters, or from popupResId when there
	 * are none. Keys are centered unless the popup is a swipe mini keyboard. The popup reports
	 * through a MiniKeyboardListener that wraps this view and gets a slide-tolerant detector and
	 * no gesture detector. It is measured at most the screen width wide and this view's height
	 * tall.
	 */
	private AnyKeyboardBaseView createPopupKeyboard(Context context, CharSequence popupCharacters, int popupResId, boolean swipeMiniKeyboard) {
		AnyKeyboardBaseView popupView = (AnyKeyboardBaseView) ((LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.popup_keyboard_layout, null);
		if (popupView == null) {
			throw new NullPointerException();
		}
		// The T9 pinyin check compares the keyboard name with a string resource; only the
		// character-based popup uses it.
		final boolean isT9Pinyin = keyboard.getName().equals(context.getString(R.string.t9py));
		PopupKeyboard popupKeyboard;
		if (popupCharacters != null) {
			popupKeyboard = new PopupKeyboard(keyboardContextProvider, popupCharacters, popupView.themeKeyMetrics, isT9Pinyin);
		} else {
			popupKeyboard = new PopupKeyboard(keyboardContextProvider, context, popupResId, popupView.themeKeyMetrics);
		}
		popupKeyboard.setCenterKeys(!swipeMiniKeyboard);
		popupView.setTouchListener(new MiniKeyboardListener(this, popupKeyboard));
		popupView.keyDetector = new MiniKeyboardKeyDetector(miniSlideAllowance);
		popupView.gestureDetector = null;
		if (swipeMiniKeyboard) {
			popupView.setKeyboardLocal(popupKeyboard, verticalCorrection);
		} else {
			popupView.setKeyboard(popupKeyboard);
		}
		popupView.anchorView = this;
		popupView.measure(
				MeasureSpec.makeMeasureSpec(((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
						.getDefaultDisplay().getWidth(), MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
		return popupView;
	}

	/**
	 * Text label for an action key without an icon. Enter keys take their label from imeAction; an
	 * action without a label gives an empty string, and any other code gives null.
	 */
	private CharSequence getKeyLabel(ActionKey key) {
		CharSequence label = null;
		switch (key.codes[0]) {
		case -99:
			label = getContext().getText(R.string.change_lang_regular);
			break;
		case -25:
			label = getContext().getText(R.string.label_end_key);
			break;
		case -24:
			label = getContext().getText(R.string.label_home_key);
			break;
		case 9:
			label = getContext().getText(R.string.label_tab_key);
			break;
		case '\n':
			switch (imeAction)
			{
			case EditorInfo.IME_ACTION_GO:
				label = getContext().getText(R.string.label_go_key);
				break;
			case EditorInfo.IME_ACTION_SEARCH:
				label = getContext().getText(R.string.label_search_key);
				break;
			case EditorInfo.IME_ACTION_SEND:
				label = getContext().getText(R.string.label_send_key);
				break;
			case EditorInfo.IME_ACTION_NEXT:
				label = getContext().getText(R.string.label_next_key);
				break;
			case EditorInfo.IME_ACTION_DONE:
				label = getContext().getText(R.string.label_done_key);
				break;
			case EditorInfo.IME_ACTION_PREVIOUS:
				label = getContext().getText(R.string.label_previous_key);
				break;
			default:
				label = "";
			}
			break;
		default:
			label = null;
			break;
		}
		return label;
	}

	/**
	 * Routes one non-move action to a tracker. A down on a modifier key releases pointers that
	 * went down earlier. An up on a modifier releases earlier pointers, while an up on any other
	 * key releases every other queued pointer.
	 */
	private void handlePointerAction(int eventType, long eventTime, int x, int y,
			PointerTracker first) {

		switch (eventType) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			if (first.isOnModifierKey(x, y))
				pointerQueue.releaseAllOlderThan(first, eventTime);

			// Each new down ends the swiping state for isSwiping.
			swiping = false;
			first.onDownEvent(x, y, eventTime);
			pointerQueue.add(first);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			if (first.isModifier()) {
				pointerQueue.releaseAllOlderThan(first, eventTime);
			} else
			{
				// A tracker no longer in the queue (for example, after openPopupIfRequired
				// removed it) has its up dropped entirely.
				if (pointerQueue.lastIndexOf(first) < 0)
					break;
				pointerQueue.releaseAllExcept(first, eventTime);
			}

			// The shift request is dropped before onUpEvent. Only the swipe-lift path sets it,
			// right before its own onUpEvent.
			AnyApplication.autoShiftPending = false;

			first.onUpEvent(x, y, eventTime);

			pointerQueue.remove(first);
			break;
		case MotionEvent.ACTION_CANCEL:
			first.onCancelEvent();
			pointerQueue.remove(first);
			break;
		}
	}

	/**
	 * Swipe typing. Moves feed key changes of pointer 0 into the native engine and keep the
	 * tracker's current best word up to date. Any other action finishes the swipe, settles on a
	 * final word list, resets the engine and then passes the action to handlePointerAction.
	 */
	private void handleSwipeTyping(int eventType, MotionEvent me) {

		final int pointerCount = me.getPointerCount();
		final long eventTime = me.getEventTime();
		final int actionIndex = me.getActionIndex();
		final int id = me.getPointerId(actionIndex);
		final int x = (int) me.getX(actionIndex);
		final int y = (int) me.getY(actionIndex);

		if (eventType == MotionEvent.ACTION_MOVE) {
			// Every pointer's tracker is moved, but only pointer index 0 builds the swipe path.
			for (int i = 0; i < pointerCount; i++) {
				final PointerTracker tracker = getPointerTracker(me.getPointerId(i));
				tracker.onMoveEvent((int) me.getX(i), (int) me.getY(i));
				// Candidates from an earlier sample are dropped, so an old word is never committed
				// when this sample adds nothing.
				if (tracker.wordBuffer != null)
					tracker.wordBuffer = null;
				if (i != 0)
					continue;

				final Key key = tracker.getCurrentKey();
				// Keys with no label or labels of 3 or more characters do not count as swipe
				// samples.
				if (key == null || key.label == null || key.label.length() >= 3 || key.label.length() <= 0)
					continue;

				swipeXs.add(Integer.valueOf((int) me.getX(i)));
				swipeYs.add(Integer.valueOf((int) me.getY(i)));
				swipeKeys.add(key);
				// Index of the sample just added; the three lists always have the same length.
				final int last = swipeKeys.size() - 1;
				boolean keyAdded = false;
				if (swipeLastKey != null) {
					// A key change is detected by comparing the label of the previous key with
					// that of this sample.
					if (swipeLastKey.label != swipeKeys.get(last).label) {
						swiping = true;
						// Movement since the previous sample, as swipeStartX and swipeStartY are
						// updated on every sample below.
						dx = swipeXs.get(last) - swipeStartX;
						dy = swipeYs.get(last) - swipeStartY;
						// A zero previous vector means this is the first key change, so there is
						// no turn to measure yet.
						if (prevDx == 0 && prevDy == 0) {
							if (swipedKeyList.size() == 1 && swiperDisambiguate) {
								addWordSwiperNative(swiperHandle, (char) swipeKeys.get(last).codes[0], (byte) 0, (byte) 0);
							}
						} else {
							// The cosine of the angle between the two vectors is compared with cos
							// 20°, which is about 0.9397. For example, previous (100,0) and
							// current (50,50) give 5000 / (100 × 70.7) ≈ 0.707, so the path has a
							// corner.
							double norms = Math.sqrt(dx * dx + dy * dy) * Math.sqrt(prevDx * prevDx + prevDy * prevDy);
							if (norms > 0.0) {
								// a turn sharper than 20 degrees marks a corner of the swipe path
								if ((dx * prevDx + dy * prevDy) / norms < 0.9396926208) {
									// Probes around the sample halfway between the last key change
									// and now, sized by the previous key. The first hit key is fed
									// as the corner letter and any others as alternatives.
									final Key[] keys = getKeysAround(tracker,
											swipeXs.get((lastTurnIndex + last) / 2),
											swipeYs.get((lastTurnIndex + last) / 2), swipeLastKey);
									for (int k = 0; k < keys.length; k++) {
										if (k != 0) {
											addWordSwiperNative(swiperHandle, (char) keys[k].codes[0], (byte) 1, (byte) 1);
										} else if (swiperDisambiguate) {
											if (!updateLeafNodeKeyLetter(swiperHandle, (char) keys[k].codes[0])) {
												addWordSwiperNative(swiperHandle, (char) keys[k].codes[0], (byte) 1, (byte) 0);
											}
											addWordSwiperNative(swiperHandle, (char) swipeKeys.get(last).codes[0], (byte) 0, (byte) 0);
										} else {
											addWordSwiperNative(swiperHandle, (char) keys[k].codes[0], (byte) 1, (byte) 0);
										}
									}
									// A corner adds the key the path turned on to the swiped keys.
									swipedKeyList.add(swipeLastKey);
								} else if (swiperDisambiguate) {
									addWordSwiperNative(swiperHandle, (char) swipeKeys.get(last).codes[0], (byte) 0, (byte) 0);
								} else {
									// Without a corner, the previous key is fed with checkLetter 0
									// as a key the path passed through.
									addWordSwiperNative(swiperHandle, (char) swipeLastKey.codes[0], (byte) 0, (byte) 0);
								}
								keyAdded = true;
							} else {
								// Two stationary samples give a zero norm and feed nothing.
								keyAdded = false;
							}
						}
						// The current vector, index and key become the reference for the next key
						// change.
						prevDx = dx;
						prevDy = dy;
						lastTurnIndex = last;
						swipeLastKey = swipeKeys.get(last);
					}
				} else {
					// First qualifying sample of a swipe: it seeds the engine with this key and
					// its neighbours as possible first letters.
					swipeLastKey = swipeKeys.get(last);
					swipeActive = true;
					final Key[] keys = getKeysAround(tracker, (int) me.getX(i), (int) me.getY(i), swipeLastKey);
					for (int k = 0; k < keys.length; k++) {
						final char c = (char) keys[k].codes[0];
						if (k != 0) {
							// Letters are fed in both cases. Only the lowercase form of the first
							// hit key uses addWordSwiperNative; every other form uses
							// addWordDifferentBeginingSwiperNative.
							if (Character.isLetter(c)) {
								addWordDifferentBeginingSwiperNative(swiperHandle, Character.toLowerCase(c), (byte) 1);
								addWordDifferentBeginingSwiperNative(swiperHandle, Character.toUpperCase(c), (byte) 1);
							} else {
								addWordDifferentBeginingSwiperNative(swiperHandle, c, (byte) 1);
							}
						} else if (Character.isLetter(c)) {
							addWordSwiperNative(swiperHandle, Character.toLowerCase(c), (byte) 1, (byte) 0);
							addWordDifferentBeginingSwiperNative(swiperHandle, Character.toUpperCase(c), (byte) 1);
						} else {
							addWordSwiperNative(swiperHandle, c, (byte) 1, (byte) 0);
						}
					}
					// This key stays the first key for the front-ordering of candidates until the
					// lift.
					swipeFirstKey = swipeLastKey;
					swipedKeyList.add(swipeLastKey);
					keyAdded = true;
				}
				swipeStartX = swipeXs.get(last);
				swipeStartY = swipeYs.get(last);
				if (tracker.wordBuffer != null)
					tracker.wordBuffer = null;
				if (tracker.suggestions != null)
					tracker.suggestions = null;

				// Candidates are read only after a new key was fed and at least two keys form the
				// path.
				if (keyAdded && swipedKeyList.size() > 1) {
					int index = 0;
					List<String> suspectWords = new ArrayList<String>();
					String str = getCurWordListSwiperNative(swiperHandle, (byte) 0, (byte) 0);
					String altStr = getCurWordListSwiperNative(swiperHandle, (byte) 2, (byte) 0);
					// Up to three words from list 0. The alternative takes the first non-empty
					// list-2 word at the same indices.
					while (!str.equals("") && index < 3) {
						suspectWords.add(str);
						index++;
						str = getCurWordListSwiperNative(swiperHandle, (byte) 0, (byte) index);
						if (altStr.equals("")) {
							altStr = getCurWordListSwiperNative(swiperHandle, (byte) 2, (byte) index);
						}
					}
					// Fewer than three main words are topped up from list 1, starting at its index
					// 0.
					if (index < 3) {
						str = getCurWordListSwiperNative(swiperHandle, (byte) 1, (byte) 0);
						int n = 0;
						while (!str.equals("") && index < 3) {
							suspectWords.add(str);
							index++;
							n++;
							str = getCurWordListSwiperNative(swiperHandle, (byte) 1, (byte) n);
						}
					}
					// Stable partition that moves words starting with the first swiped letter to
					// the front. For example, [bat, cat, cab] with first key 'c' becomes [cat,
					// cab, bat].
					if (index > 0) {
						// words starting with the first swiped letter go to the front
						int front = 0;
						for (int numSecond = 0; numSecond < suspectWords.size(); numSecond++) {
							char firstChar = suspectWords.get(numSecond).charAt(0);
							if (Character.toLowerCase(firstChar) == Character.toLowerCase((char) swipeFirstKey.codes[0])) {
								if (front != numSecond)
									suspectWords.add(front, suspectWords.remove(numSecond));
								front++;
							}
						}
						// On a move the alternative is appended as it is; the lift path below
						// drops it when the list already holds it.
						if (!altStr.equals("")) {
							suspectWords.add(altStr);
						}
						if (suspectWords.size() > 0) {
							// The best word goes into the tracker's wordBuffer and the rest into
							// its suggestions.
							tracker.wordBuffer = new StringBuilder(suspectWords.get(0));
						}
						if (suspectWords.size() > 1) {
							tracker.suggestions = new ArrayList<String>();
							for (int k = 1; k < suspectWords.size(); k++) {
								tracker.suggestions.add(suspectWords.get(k));
							}
						}
						// Finds the last key with code -5; when none matches, index 27 is used as
						// it stands.
						Key[] assumedKeys = tracker.getKeys();
						int k = assumedKeys.length - 1;
						for (; k >= 0; k--) {
							if (assumedKeys[k].codes[0] == -5) {
								break;
							}
						}
						if (k < 0)
							k = 27;
						int midWidth = tracker.getKey(k).x + tracker.getKey(k).width / 2;
						float keyTop = tracker.getKey(k).y;
						// The word is handed over through an up event synthesized at that key's
						// center.
						tracker.onUpEvent(midWidth, (int) (tracker.getKey(k).height / 2.0F + keyTop), eventTime);
					}
				}
				// Redraws so drawSwipeTrail shows the new sample.
				invalidate();
				if (swipeTrail.size() > 0) {
					if (swipeTrail.get(swipeTrail.size() - 1) != key.label) {
						swipeTrail.add(key.label);
					}
				} else {
					swipeTrail.add(key.label);
				}
			}
		} else {
			// Any non-move action ends the swipe; the movement state is zeroed for the next one.
			final PointerTracker tracker = getPointerTracker(id);

			swipeStartX = (swipeStartY = prevDx = prevDy = dx = dy = 0);

			if (swipeKeys.size() > 1) {
				previewHandler.cancelDelayed();

				final int last = swipeKeys.size() - 1;
				// When the last sample is on a key not yet recorded as swiped, that key and its
				// neighbours are fed as the final letter.
				if (swipedKeyList.size() > 0
						&& ((swipedKeyList.get(swipedKeyList.size() - 1)).label != (swipeKeys
								.get(last)).label)) {
					final Key[] keys = getKeysAround(tracker,
							swipeXs.get(last), swipeYs.get(last), swipeKeys
									.get(last));
					for (int k = 0; k < keys.length; k++) {
						if (k != 0) {
							addWordSwiperNative(swiperHandle,
									(char) keys[k].codes[0], (byte) 1,
									(byte) 1);

						} else {
							if (swiperDisambiguate) {
								if (!updateLeafNodeKeyLetter(swiperHandle,
											(char) keys[k].codes[0])) {
											addWordSwiperNative(swiperHandle,
													(char) keys[k].codes[0], (byte) 1,
													(byte) 0);
								}
							} else {
								addWordSwiperNative(swiperHandle,
										(char) keys[k].codes[0], (byte) 1,
										(byte) 0);
							}
						}
					}
					swipedKeyList.add(swipeKeys.get(last));
				}
			}

			// With keepSwipeTrail set, the samples survive the lift and trailDirty makes the next
			// draw paint them once and then clear them.
			if (swipeKeys.size() > 0)
			{
				if (AnyApplication.keepSwipeTrail == false) {
						swipeXs.clear();
						swipeYs.clear();
						swipeKeys.clear();
				}
				else
					trailDirty = true;
				swipeTrail.clear();
				swipeLastKey = null;
				swipeActive = false;
				invalidate();
			}

			// Words from the move path are discarded and recomputed below from the finished path.
			if (tracker.wordBuffer != null)
				tracker.wordBuffer = null;
			if (tracker.suggestions != null)
				tracker.suggestions = null;
			// Clears every key's chosenWord and swipeHint.
			clearKeyTexts();

			if (swipedKeyList.size() > 1)
			{
				// Finds the last key with code ' ' for the synthesized up; when none matches,
				// index 31 is used as it stands.
				if (longPressPending == true) {
					Key[] assumedKeys = tracker.getKeys();
					int k = (assumedKeys.length - 1);

					for (; k >= 0; k--) {
						if (assumedKeys[k].codes[0] == ' ') {
							break;
						}
					}

					if (k < 0)
						k = 31;

					int midWidth = tracker.getKey(k).x + (tracker.getKey(k).width / 2);
					float keyTop = tracker.getKey(k).y;
					int midHeight = (int) (tracker.getKey(k).height / 2.0F + keyTop);

					// Set right before onUpEvent so that call sees the request;
					// handlePointerAction clears it on the next up.
					AnyApplication.autoShiftPending = true;
					tracker.onUpEvent(midWidth, midHeight, eventTime);
					longPressPending = false;
				}

				// Same three-list reading as on a move: up to three words from list 0, topped up
				// from list 1, plus one list-2 alternative.
				List<String> suspectWords = new ArrayList<String>();
				String str = getCurWordListSwiperNative(swiperHandle, (byte) 0, (byte) 0);
				String altStr = getCurWordListSwiperNative(swiperHandle, (byte) 2, (byte) 0);
				int index = 0;

				while (!str.equals("") && index < 3) {
					suspectWords.add(str);
					index++;
					str = getCurWordListSwiperNative(swiperHandle, (byte) 0, (byte) index);
					if (altStr.equals("")) {
						altStr = getCurWordListSwiperNative(swiperHandle, (byte) 2, (byte) index);
					}
				}
				if (index < 3) {
					str = getCurWordListSwiperNative(swiperHandle, (byte) 1, (byte) 0);
					int i = 0;
					while (!str.equals("") && index < 3) {
						suspectWords.add(str);
						index++;
						i++;
						str = getCurWordListSwiperNative(swiperHandle, (byte) 1, (byte) i);
					}
				}

				// With no candidates, the raw letters of the swiped keys become the word. For
				// example, swiped keys h, e, y give "hey".
				if (index == 0)
				{
					tracker.wordBuffer = new StringBuilder();
					for (int n = 0; n < swipedKeyList.size(); n++) {
						tracker.wordBuffer.append((char) swipedKeyList.get(n).codes[0]);
					}
				} else
				{
					// The same stable front-ordering by first letter as on a move.
					int numSecond = 0;
					int i = 0;
					while (numSecond < suspectWords.size()) {
						char firstChar = suspectWords.get(numSecond).charAt(0);
						if (Character.toLowerCase(firstChar) == Character.toLowerCase((char) swipeFirstKey.codes[0]))
						{
							if (i != numSecond)
								suspectWords.add(i, suspectWords.remove(numSecond));
							i++;
						}
						numSecond++;
					}
					// The alternative is added only when none of the listed words equals it.
					if (!altStr.equals("")) {
						for (int k = 0; k < suspectWords.size(); k++) {
							if (altStr.equals(suspectWords.get(k).toString())) {
								altStr = "";
								break;
							}
						}
						if (altStr.equals("") == false)
								suspectWords.add(altStr);
					}

					if (suspectWords.size() > 0) {
						tracker.wordBuffer = new StringBuilder(suspectWords.get(0));
					}
					if (suspectWords.size() > 1) {
							tracker.suggestions = new ArrayList<String>();
							for (int k = 1; k < suspectWords.size(); k++) {
										tracker.suggestions.add(suspectWords.get(k));
							}
					}
				}
			}

			// The swiped-key list and the engine are reset only when something was fed, so a plain
			// tap leaves the engine alone.
			if (swipedKeyList.size() > 0)
			{
				swipedKeyList.clear();
				resetSwiperNative(swiperHandle);
			}
			// The action itself then goes through normal pointer handling, which commits the
			// tracker's word on an up.
			handlePointerAction(eventType, eventTime, x, y, tracker);
		}
	}

	/**
	 * Turns the swipe thresholds into pixels. For example, density 2, distance 100 and velocity 50
	 * give swipeDistance 200 and swipeVelocity 100. A 400-tall keyboard in a 1000-wide view gives
	 * keyboardHeightPx 400/1000 × 100 = 40, halved to 20. halfVelocity is then 50, swipeSlop 12
	 * and keyboardHeightSlop 2.
	 */
	private void updateDimensions(Resources resources) {

		float density = resources.getDisplayMetrics().density;

		swipeDistance = (int) (AnyApplication.getSettings().getSwipeDistanceThreshold() * density);
		swipeVelocity = (int) (density * AnyApplication.getSettings().getSwipeVelocityThreshold());

		if (keyboard != null)
			keyboardHeightPx = (int) ((float) keyboard.getHeight() / getWidth() * (float) swipeVelocity);
		else
			keyboardHeightPx = 0;

		// Without a keyboard, or for a result of 0, the vertical threshold falls back to the
		// horizontal one.
		if (keyboardHeightPx == 0)
			keyboardHeightPx = swipeVelocity;

		halfVelocity = swipeVelocity / 2;
		keyboardHeightPx = keyboardHeightPx / 2;

		swipeSlop = swipeVelocity / 8;
		keyboardHeightSlop = keyboardHeightPx / 8;
	}

	/**
	 * Installs a keyboard. It clears previews and timers, shares the keys with the detector and
	 * the trackers, refreshes the enter key, redraws everything, tunes the proximity threshold,
	 * drops cached popups and opens or closes the swipe engine for the keyboard.
	 */
	private void setKeyboardLocal(Keyboard newKeyboard,
			float verticalCorrection) {

		if (keyboard != null) {
			dismissAllPreviews();
		}
		// Pending show-preview messages target keys of the old keyboard, so they are removed
		// before the switch.
		previewHandler.cancelKeyTimers();
		previewHandler.removeMessages(1);

		this.keyboard = newKeyboard;
		if (this.keyboard != null && this.keyboard.isAlphabetKeyboard()) {
			this.lastSymbolKeyboard = newKeyboard;
		}
		// Detector coordinates are shifted by the padding and the vertical correction, so touch
		// points map onto key coordinates.
		this.keys = keyDetector.setKeyboard(newKeyboard);
		keyDetector.setCorrection(-getPaddingLeft(), -getPaddingTop() + verticalCorrection);

		for (PointerTracker tracker : pointerTrackers)
			tracker.setKeyboard(this.keys, keyHysteresisDistance);
		// Enter-key icons and labels depend on imeAction and are rebuilt for the new keys.
		updateKeyIcons();
		requestLayout();
		keysChanged = true;
		invalidateAllKeys();

		if (newKeyboard != null) {
			final Key[] localKeys = keys;
			if (localKeys != null) {
				int size = localKeys.length;
				int XSum = 0;

				// Threshold is 1.4 times the average of (shorter key side + gap). For example, 40
				// keys of 100×150 with gap 10 sum to 4400, giving 4400 × 1.4 / 40 = 154.
				for (int i = 0; i < size; i++) {
					Key key = localKeys[i];
					float change = Math.min(key.width, key.height);
					XSum += key.gap + change;
				}
				if (XSum >= 0 && size != 0) {
					float ACCURACY_FACTOR = 1.4f;
					keyDetector.setProximityThreshold((int) (XSum * ACCURACY_FACTOR / size));
				}
			}
		}

		// Cached popups belong to keys of the old keyboard.
		miniKeyboardCache.clear();

		final Resources res = getResources();
		final String eng_keyboard = res.getText(R.string.eng_keyboard).toString();
		final String bopomofo = res.getText(R.string.bopomofo).toString();
		final String keyboardStr = this.keyboard.getName();
		// Swipe typing applies to the English keyboard when English swipe is enabled, or to the
		// bopomofo keyboard when its swipe is enabled.
		swiperLanguage = ((AnyApplication.isEnEnabled && keyboardStr.equals(eng_keyboard))
				|| (AnyApplication.isZhuEnabled && keyboardStr.equals(bopomofo)));

		int xmlResId = 0;
		InputStream is = null;
		try {
			// With both swipe languages disabled the engine is closed. Only the English keyboard
			// loads a dictionary; any other keyboard keeps whatever engine is open.
			if (!AnyApplication.isEnEnabled && !AnyApplication.isZhuEnabled) {
				closeSwiper();
			} else {
				final Resources res1 = getResources();
				final CharSequence engKeyboardCharSeq = res1.getText(R.string.eng_keyboard);
				if (keyboardStr.equals(engKeyboardCharSeq.toString())) {
					xmlResId = R.raw.en_main;
				} else {
					final CharSequence bopomofoCharSeq = res1.getText(R.string.bopomofo);
					if (keyboardStr.equals(bopomofoCharSeq.toString())) {
						xmlResId = 0;
					}
				}

				if (xmlResId != 0) {
					closeSwiper();
					is = getResources().openRawResource(xmlResId);
					byte[] buffer = null;
					// The raw resource is read fully into a byte array, in 1024-byte chunks unless
					// the stream is already a ByteArrayInputStream.
					if (!(is instanceof ByteArrayInputStream)) {
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						byte b[] = new byte[1024];
						int i;
						while ((i = is.read(b, 0, b.length)) != -1) {
							bos.write(b, 0, i);
						}
						buffer = bos.toByteArray();
					} else {
						int i = is.available();
						buffer = new byte[i];
						is.read(buffer, 0, i);
					}
					// The old buffer's position and limit are reset before the field is replaced.
					if (swiperBuffer != null) {
						((Buffer) swiperBuffer).clear();
					}
					// A direct buffer in native byte order, filled with the dictionary and passed
					// to the engine.
					swiperBuffer = ByteBuffer.allocateDirect(buffer.length).order(ByteOrder.nativeOrder());
					swiperBuffer.put(buffer);
					// The returned handle is what every later native call receives, until
					// closeSwiper.
					swiperHandle = openSwiperNative(swiperBuffer, 3, 3, 3);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
			}
		}

		// super.invalidate requests a redraw of the whole view.
		super.invalidate();
	}

	/**
	 * Shows the preview popup for a key: it picks a label or an icon, sizes the popup to at least
	 * the key plus padding, and places it centered above the key. It moves the preview to the side
	 * when there is no room above.
	 */
	void showKey(int keyIndex, PointerTracker tracker) {
		final Key actualKey = tracker.getKey(keyIndex);
		if (actualKey == null || !previewEnabled)
			return;

		CharSequence label = null;
		// The -7 key previews the prediction toggle as text, based on dictionaryOn.
		if (actualKey.codes[0] == -7) {
			label = (dictionaryOn)
				?	"Prediction Off"
				: 	"Prediction On";
		} else {
			label = tracker.getPreviewText(actualKey, keyboard.isShifted());
			// While shifted, a label starting with a lowercase letter is shown fully uppercased.
			if (keyboard.isShifted() && !TextUtils.isEmpty(label) && Character.isLowerCase(label.charAt(0))) {
				label = label.toString().toUpperCase();
			}
		}

		int previewWidth = 0;
		int previewHeight = 0;
		// An empty label previews the key's preview icon at its natural size, but never smaller
		// than the key.
		if (TextUtils.isEmpty(label)) {
			final Drawable icon = getKeyDrawable(actualKey, true);
			previewIcon.setImageDrawable(icon);
			previewText.setText(null);
			previewIcon.measure(
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

			previewWidth = Math.max(previewIcon.getMeasuredWidth(), actualKey.width);
			previewHeight = Math.max(previewIcon.getMeasuredHeight(), (int) actualKey.height);
		}
		else {
			previewIcon.setImageDrawable(null);
			previewText.setText(label);
			// Multi-character labels on single-code keys, and the apostrophe key, use three
			// quarters of the large size. For example, 60 gives 60 / 4 × 3 = 45. Their width may
			// shrink to 5/6 of the key width.
			if ((label.length() > 1
					&& actualKey.codes.length < 2) || actualKey.codes[0] == '\'') {
				previewText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						previewTextSizeLarge / 4 * 3);

				try {
					previewText.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
							MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				} catch (Exception e) {}
				previewWidth = Math.max(previewText.getMeasuredWidth(), actualKey.width / 6 * 5);
				previewHeight = Math.max(previewText.getMeasuredHeight(), (int) actualKey.height);
			}
			else {
				previewText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						previewTextSize);
				try {
					previewText.measure(
							MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
							MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				} catch (Exception e) {}
				previewWidth = Math.max(previewText.getMeasuredWidth(), actualKey.width);
				previewHeight = Math.max(previewText.getMeasuredHeight(), (int) actualKey.height);
			}
		}

		// Padding is summed once, from the container and the background drawable, and then reused.
		if (popupPaddingHeight < 0) {
			popupPaddingWidth = previewContainer.getPaddingLeft() + previewContainer.getPaddingRight();
			popupPaddingHeight = previewContainer.getPaddingTop() + previewContainer.getPaddingBottom();
			if (previewBackground != null) {
				final Rect bounds = new Rect();
				previewBackground.getPadding(bounds);
				popupPaddingWidth += bounds.left + bounds.right;
				popupPaddingHeight += bounds.top + bounds.bottom;
			}
		}

		previewWidth += popupPaddingWidth;
		previewHeight += popupPaddingHeight;

		// The background's minimum size is a floor for the popup.
		if (previewBackground != null) {
			previewWidth = Math.max(previewBackground.getMinimumWidth(), previewWidth);
			previewHeight = Math.max(previewBackground.getMinimumHeight(), previewHeight);
		}

		// Centers the preview on the key. For example, a key at x 100 that is 80 wide with a
		// 120-wide preview gives 100 − 20 = 80.
		final int adjustedPreviewPosX = actualKey.x - (previewWidth - actualKey.width) / 2;
		// Bottom of the preview sits previewOffset above the key top.
		final int previousPreviewPos = actualKey.y - previewHeight - previewOffset;
		// A pending dismiss is removed so the preview about to be shown stays up.
		previewHandler.removeMessages(2);

		// The window and screen offsets are measured once and reused for every later preview.
		if (windowOffset == null) {
			windowOffset = new int[] {
					0,
					0
			};
			getLocationInWindow(windowOffset);
			windowOffset[0] += popupOffsetX;
			windowOffset[1] += popupOffsetY;
			int[] location = new int[2];
			getLocationOnScreen(location);
			screenOffsetY = location[1];
		}

		int xpos = adjustedPreviewPosX + windowOffset[0];
		int ypos = previousPreviewPos + windowOffset[1];
		// no room above the key: show the preview beside it instead
		if (screenOffsetY + ypos < 0) {
			// Keys in the left half move the preview 2.5 key widths to the right, others 2.5 to
			// the left; it also drops by its own height.
			if (actualKey.x + actualKey.width <= getWidth() / 2)
				xpos = xpos + (int) (actualKey.width * 2.5);
			else
				xpos = xpos - (int) (actualKey.width * 2.5);
			ypos += previewHeight;
		}
		// A preview already showing is moved and resized in place rather than shown again.
		if (previewPopup.isShowing()) {
			previewPopup.update(xpos, ypos, previewWidth, previewHeight);
		}
		else {
			previewPopup.setWidth(previewWidth);
			previewPopup.setHeight(previewHeight);
			previewPopup.showAtLocation(anchorView,
					Gravity.NO_GRAVITY, xpos, ypos);
		}

		// Later popups in openMiniKeyboard can align with this y.
		previewTopY = ypos;
		previewContainer.setVisibility(VISIBLE);
		// The long-pressable state lets the background mark keys that have a popup.
		if (previewBackground != null) {
			previewBackground.setState(actualKey.popupResId != 0
					?	LONG_PRESSABLE_STATE
					:	EMPTY_STATE_SET);
		}
	}

	/**
	 * Reads one hint attribute by index: 0 is the text size, scaled by the orientation's key text
	 * size factor, and 1 is the color. It returns false only on an exception.
	 */
	private boolean readHintThemeAttribute(TypedArray a, int attr) {
		try {
			switch (attr) {
			case 0:
				hintTextSize = a.getDimensionPixelSize(attr, 0);
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
					hintTextSize *= AnyApplication.getSettings().getKeyTextSizeFactorLandscape();
				else
					hintTextSize *= AnyApplication.getSettings().getKeyTextSizeFactorPortrait();
				break;
			case 1:
				// When no color state list is defined, a one-entry list is built from getColor
				// with opaque black as its default.
				hintTextColor = a.getColorStateList(attr);
				if (hintTextColor == null) {
					hintTextColor = new ColorStateList(new int[][] { { 0 } }, new int[] { a.getColor(attr, 0xFF000000) });
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Reads one attribute of the view theme, by its index in StyleableAttrs.themeAttrs. It
	 * returns false only on an exception. Label sizes are scaled by the orientation's key text
	 * size factor. Indices 9 to 13 go to the theme key metrics.
	 */
	private boolean readThemeAttribute(TypedArray a, int[] padding, int attr) {
		try {
			switch (attr) {
			case 0:
				super.setBackgroundDrawable(a.getDrawable(attr));
				break;
			case 1:
				padding[0] = a.getDimensionPixelSize(attr, 0);
				break;
			case 2:
				padding[1] = a.getDimensionPixelSize(attr, 0);
				break;
			case 3:
				padding[2] = a.getDimensionPixelSize(attr, 0);
				break;
			case 4:
				padding[3] = a.getDimensionPixelSize(attr, 0);
				break;
			case 5:
				keyBackground = a.getDrawable(attr);
				break;
			case 6:
				// The size defaults to 18 px and is then scaled; for example, a factor of 1.2
				// gives 21.6.
				labelTextSize = a.getDimensionPixelSize(attr, 18);
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
					labelTextSize *= AnyApplication.getSettings().getKeyTextSizeFactorLandscape();
				else
					labelTextSize *= AnyApplication.getSettings().getKeyTextSizeFactorPortrait();
				break;
			case 7:
				smallLabelTextSize = a.getDimensionPixelSize(attr, 14);
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
					smallLabelTextSize *= AnyApplication.getSettings().getKeyTextSizeFactorLandscape();
				else
					smallLabelTextSize *= AnyApplication.getSettings().getKeyTextSizeFactorPortrait();
				break;
			case 8:
				// Same fallback as the hint color: without a state list, one color with an opaque
				// black default.
				keyTextColor = a.getColorStateList(attr);
				if (keyTextColor == null) {
					keyTextColor = new ColorStateList(new int[][] { { 0 } }, new int[] { a.getColor(attr, 0xFF000000) });
				}
				break;
			case 9: {
				float value = a.getDimensionPixelOffset(attr, 0);
				themeKeyMetrics.setHorizontalGap(value);
				break;
			}
			case 10: {
				float value = a.getDimensionPixelOffset(attr, 0);
				themeKeyMetrics.setVerticalGap(value);
				break;
			}
			case 11: {
				float value = a.getDimensionPixelOffset(attr, 0);
				themeKeyMetrics.setNormalKeyHeight(value);
				break;
			}
			case 12: {
				float value = a.getDimensionPixelOffset(attr, 0);
				themeKeyMetrics.setLargeKeyHeight(value);
				break;
			}
			case 13: {
				float value = a.getDimensionPixelOffset(attr, 0);
				themeKeyMetrics.setSmallKeyHeight(value);
				break;
			}
			case 14:
				previewOffset = a.getDimensionPixelOffset(attr, 0);
				break;
			case 15:
				previewBackground = a.getDrawable(attr);
				break;
			case 16:
				previewTextSize = a.getDimensionPixelSize(attr, 0);
				break;
			case 17:
				previewTextColor = a.getColor(attr, 4095);
				break;
			case 18:
				previewTextSizeLarge = a.getDimensionPixelSize(attr, 0);
				break;
			case 19:
				keyHysteresisDistance = a.getDimensionPixelOffset(attr, 0);
				break;
			case 20:
				verticalCorrection = a.getDimensionPixelOffset(attr, 0);
				break;
			case 21:
				shadowColor = a.getColor(attr, 0);
				break;
			case 22:
				shadowRadius = a.getDimensionPixelOffset(attr, 0);
				break;
			case 23:
				shadowDx = a.getDimensionPixelOffset(attr, 0);
				break;
			case 24:
				shadowDy = a.getDimensionPixelOffset(attr, 0);
				break;
			case 25:
				backgroundDimAmount = a.getFloat(attr, 0.5F);
				break;
			case 26: {
				// Style 0 is the default face, 1 bold and 2 italic; any other value goes to
				// Typeface.defaultFromStyle.
				int textStyle = a.getInt(attr, 0);
				switch (textStyle) {
				case 0:
					keyTypeface = Typeface.DEFAULT;
					break;
				case 1:
					keyTypeface = Typeface.DEFAULT_BOLD;
					break;
				case 2:
					keyTypeface = Typeface.defaultFromStyle(Typeface.ITALIC);
					break;
				default:
					keyTypeface = Typeface.defaultFromStyle(textStyle);
					break;
				}
				break;
			}
			case 27:
				labelStyle = a.getInt(attr, 0);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Probes five points: the touch point and four diagonal points a third
	 * of sizeKey's width and height away. It returns the nearest keys with 1 or 2 character labels
	 * that any probe hits, each once, in getNearestKeys order. For example, a 90×120 key at
	 * (300,200) gives probes (330,240), (270,240), (270,160) and (330,160).
	 */
	private Key[] getKeysAround(PointerTracker tracker, int x, int y, Key sizeKey) {
		// Candidate keys come from the keyboard's nearest-key indices, and the result keeps their
		// order.
		int index[] = keyboard.getNearestKeys(x, y);
		Log.v("SamTao", "===" + (String) sizeKey.label + "===");
		int[] probeX = new int[5];
		int[] probeY = new int[5];

		List<Key> hitKeys = new ArrayList<Key>();

		// the touch point and four points a third of a key away from it
		probeX[0] = x;
		probeY[0] = y;
		probeX[1] = x + sizeKey.width / 3;
		probeY[1] = (int) (y + sizeKey.height / 3.0f);
		probeX[2] = x - sizeKey.width / 3;
		probeY[2] = (int) (y + sizeKey.height / 3.0f);
		probeX[3] = x - sizeKey.width / 3;
		probeY[3] = (int) (y - sizeKey.height / 3.0f);
		probeX[4] = x + sizeKey.width / 3;
		probeY[4] = (int) (y - sizeKey.height / 3.0f);

		// Only keys with 1 or 2 character labels qualify, the same filter handleSwipeTyping
		// applies to samples.
		for (int i = 0; i < index.length; i++) {
			Key key = tracker.getKey(index[i]);
			if (key.label != null && key.label.length() < 3
					&& key.label.length() > 0) {
				for (int k = 0; k < 5; k++) {
					if (key.isHit(probeX[k], probeY[k])) {
						hitKeys.add(key);
						break;
					}
				}
			}
		}
		return hitKeys.toArray(new Key[hitKeys.size()]);
	}

	/**
	 * Sets one icon field per key-attribute index. An index with no case here also returns true,
	 * so it counts as done and the fallback theme will not fill it.
	 */
	private boolean readIconThemeAttribute(TypedArray a, int attr) {
		try {
			switch (attr) {
			case 0:
				shiftIcon = a.getDrawable(attr);
				break;
			case 1:
				capsIcon = a.getDrawable(attr);
				break;
			case 2:
				deleteIcon = a.getDrawable(attr);
				break;
			case 3:
				spaceIcon = a.getDrawable(attr);
				break;
			case 4:
				tabIcon = a.getDrawable(attr);
				break;
			case 5:
				closeIcon = a.getDrawable(attr);
				break;
			case 6:
				languageIcon = a.getDrawable(attr);
				break;
			case 7:
				modeIcon = a.getDrawable(attr);
				break;
			case 8:
				actionIcon = a.getDrawable(attr);
				break;
			case 9:
				arrowDownIcon = a.getDrawable(attr);
				break;
			case 10:
				arrowUpIcon = a.getDrawable(attr);
				break;
			case 11:
				arrowLeftIcon = a.getDrawable(attr);
				break;
			case 12:
				arrowRightIcon = a.getDrawable(attr);
				break;
			case 14:
				doneIcon = a.getDrawable(attr);
				break;
			case 15:
				settingsIcon = a.getDrawable(attr);
				break;
			case 21:
				endIcon = a.getDrawable(attr);
				break;
			case 22:
				homeIcon = a.getDrawable(attr);
				break;
			case 23:
				escapeIcon = a.getDrawable(attr);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Once a popup opens, the tracker is marked processed and removed from the pointer queue, so its
	 * later up is ignored. activePointerId then selects which pointer's events onTouchEvent
	 * forwards to the popup.
	 */
	boolean openPopupIfRequired(int keyIndex, PointerTracker tracker) {
		boolean result = false;
		Key key = tracker.getKey(keyIndex);
		if (key != null) {
			// A long press also sends a synthesized down into the new popup, so the held finger
			// already tracks a popup key.
			result = openMiniKeyboard(getContext(), key, false, true);
			if (result) {
				dismissAllPreviews();
				activePointerId = tracker.pointerId;
				tracker.setAlreadyProcessed();
				pointerQueue.remove(tracker);
			}
		}
		return result;
	}

	/**
	 * Paints the swipe path as line segments between consecutive samples, fading in color and
	 * width toward the oldest sample. Trail style 2 or 3 uses a fixed color, and width style 2 or
	 * 3 a fixed width of 5 or 10.
	 */
	private void drawSwipeTrail() {
		if (swipeKeys.size() > 1) {
			int trailStyle = AnyApplication.trailStyle;
			boolean varyWidth = true;
			final int widthStyle = AnyApplication.trailWidthStyle;
			boolean varyColor = true;

			int segments = (swipeKeys.size() - 1);
			double redStep = (((trailEndColor & 0x00FF0000) >> 16) - ((trailStartColor & 0x00FF0000) >> 16)) * 1.0 / segments;
			double greenStep = (((trailEndColor & 0x0000FF00) >> 8) - ((trailStartColor & 0x0000FF00) >> 8)) * 1.0 / segments;
			double blueStep = ((trailEndColor & 0x000000FF) - (trailStartColor & 0x000000FF)) * 1.0 / segments;
			// Per-segment width step. For example, with 5 samples, 4 segments and widths 5 to 10,
			// the step is 1.25. Segment i=1 gets 10 − 4 × 1.25 = 5, and segment i=4 gets 10 − 1.25
			// = 8.75, truncated to 8.
			double widthStep = ((trailMaxWidth - trailMinWidth) * 1.0 / segments);

			switch (trailStyle) {
				case 2:
					varyColor = false;
					swipeTrailPaint.setColor(Color.BLUE);
					break;
				case 3:
					varyColor = false;
					swipeTrailPaint.setColor(getResources().getColor(R.color.trace_pink));
					break;
			}

			switch (widthStyle) {
				case 2:
					varyWidth = false;
					swipeTrailPaint.setStrokeWidth(5);
					break;
				case 3:
					varyWidth = false;
					swipeTrailPaint.setStrokeWidth(10);
					break;
			}

			for (int i = 1; i < swipeKeys.size(); i++)
			{
				if (varyWidth)
					swipeTrailPaint.setStrokeWidth(
							(int) (trailMaxWidth - ((swipeKeys.size() - i) * widthStep)));
				if (varyColor)
					swipeTrailPaint.setColor((trailAlpha & 0xff) << 24 |
							((int) (((trailStartColor & 0x00FF0000) >> 16) +
									(swipeKeys.size() - i) * redStep) << 16) |
							((int) (((trailStartColor & 0x0000FF00) >> 8) +
									(swipeKeys.size() - i) * greenStep) << 8) |
							((int) ((trailStartColor & 0x000000FF) +
									(swipeKeys.size() - i) * blueStep)));
				// Draws on the canvas saved by onDraw, so this may only run during onDraw.
				drawCanvas.drawLine(swipeXs.get(i - 1), swipeYs.get(i - 1), swipeXs.get(i),
						swipeYs.get(i), swipeTrailPaint);
			}
		}

		// A trail kept after a lift is drawn once by the code above and then cleared here.
		if (trailDirty) {
			trailDirty = false;
			if (swipeKeys.size() > 0) {
				swipeXs.clear();
				swipeYs.clear();
				swipeKeys.clear();
			}
		}
	}

	/**
	 * Clears the word and hint text kept on every key; the swipe lift calls it.
	 */
	private void clearKeyTexts() {
		for (Key key : keyboard.getKeys()) {
			key.chosenWord = null;
			key.swipeHint = null;
		}
	}

	/**
	 * Synchronized because finalize also calls it. Zeroing the handle makes a second call do
	 * nothing.
	 */
	private synchronized void closeSwiper() {
		if (swiperHandle != 0) {
			closeSwiperNative(swiperHandle);
			swiperHandle = 0;
		}
	}

	/**
	 * Rebuilds every enter key: it uses the action icon when getKeyDrawable has one for imeAction,
	 * otherwise the action's text label. With neither, it uses the stateless action icon. The
	 * casts require every key with code '\n' to be an ActionKey.
	 */
	private void updateKeyIcons() {

		final List<Key> keys = this.keyboard != null
				?	this.keyboard.getKeys()
				:	null;

		if (keys != null) {
			for (final Key key : keys) {

				if (key.codes != null && key.codes.length > 0 && key.codes[0] == '\n') {
					key.icon = null;
					key.iconPreview = null;
					key.label = null;
					((ActionKey) key).actionLabel = null;
					final Drawable actionIcon = getKeyDrawable(key, false);
					if (actionIcon != null) {
						key.icon = actionIcon;
						key.iconPreview = actionIcon;
					} else {
						final CharSequence label = getKeyLabel((ActionKey) key);
						key.label = ((ActionKey) key).actionLabel = label;
					}
					if (key.icon == null
							&&	TextUtils.isEmpty(key.label)) {
						this.actionIcon.setState(NO_STATES);
						key.icon = this.actionIcon;
						key.iconPreview = this.actionIcon;
					}
				}
			}
		}
	}

	/**
	 * Subclasses can return another style resource for a theme.
	 */
	protected int resolveStyleIndex(KeyboardTheme metrics) {
		return metrics.getThemeResId();
	}

	/**
	 * Returns the tracker for a pointer id and creates any missing trackers up to it. For example,
	 * with one tracker and id 2, trackers 1 and 2 are created with the current keys and listener.
	 */
	public final PointerTracker getPointerTracker(int index) {

		ArrayList<PointerTracker> pool = this.pointerTrackers;
		Key[] keys = this.keys;
		final TouchListener touchListener = this.touchListener;
		PointerTracker result;

		for (int i = pool.size(); i <= index; i++) {
			getResources();
			result = new PointerTracker(i, previewHandler, keyDetector, this);

			if (keys != null) {
				result.setKeyboard(keys, this.keyHysteresisDistance);
			}

			if (touchListener != null) {
				result.setListener(touchListener);
			}

			pool.add(result);
		}

		return pool.get(index);
	}

	/**
	 * Records the current preview key. A change to -1 posts the delayed message 2 while a preview
	 * is showing. A change to a key during a down or up either redraws the visible preview at once
	 * or posts message 1 with the key and tracker after showDelay. During a move, a visible
	 * preview is dismissed instead.
	 */
	@Override
	public final void setCurrentKey(int newCurrentKey, PointerTracker tracker)
	{
		final int oldCurrentKey = this.currentKeyIndex;
		this.currentKeyIndex = newCurrentKey;

		if ((oldCurrentKey != newCurrentKey) && previewEnabled)
		{
			if (newCurrentKey == -1) {
				previewHandler.removeMessages(1);

				if (previewHandler.previewView.previewPopup.isShowing()) {
					previewHandler.sendMessageDelayed(previewHandler.obtainMessage(2), dismissDelay);
				}
			}
			else if (tracker != null) {

				previewHandler.removeMessages(1);

				final AnyKeyboardBaseView view = previewHandler.previewView;
				if (view.lastAction != MotionEvent.ACTION_MOVE) {
					if (view.previewPopup.isShowing() && view.previewContainer.getVisibility() == VISIBLE) {
						view.showKey(newCurrentKey, tracker);
					} else {
						previewHandler.sendMessageDelayed(previewHandler.obtainMessage(1, newCurrentKey, 0, tracker), showDelay);
					}
				}
				else if (view.previewPopup.isShowing() && view.previewContainer.getVisibility() == VISIBLE) {
					view.previewPopup.dismiss();
				}
			}
		}
	}

	public final void setKeyboardContextProvider(KeyboardContextProvider keyboardContextProvider) {
		this.keyboardContextProvider = keyboardContextProvider;
	}

	public void setKeyboard(Keyboard newKeyboard)
	{
		// verticalCorrection is the value read from the theme.
		setKeyboardLocal(newKeyboard, verticalCorrection);
	}

	/**
	 * Existing trackers get the new listener here, and getPointerTracker gives it to trackers
	 * created later.
	 */
	public final void setTouchListener(TouchListener touchListener) {
		this.touchListener = touchListener;
		for (final PointerTracker tracker : pointerTrackers) {
			tracker.setListener(touchListener);
		}
	}

	/**
	 * Redraws one key's area in view coordinates, which is key coordinates plus padding, and
	 * remembers the key so onDraw can repaint only it.
	 */
	@Override
	public final void invalidateKey(Key key) {

		if (key != null) {
			invalidKey = key;
			dirtyRect.union(key.x + getPaddingLeft(), key.y + getPaddingTop(),
					key.x + key.width + getPaddingLeft(), key.y + (int) key.height + getPaddingTop());
			invalidate(key.x + getPaddingLeft(), key.y + getPaddingTop(),
					key.x + key.width + getPaddingLeft(), key.y + (int) key.height + getPaddingTop());
		}
	}

	@Override
	public final boolean isPreviewEnabled() {
		return multiTouchEnabled;
	}

	/**
	 * Never opens a popup for swipe languages or for keys without a popupResId. uppercasePopup and
	 * singleCharPopup are one-shot flags that are cleared here. When a flag is set but the key has
	 * no popup characters, the cached view is used as it is, or made from popupResId when none is
	 * cached. If the popup cannot be shown, it is dropped and false is returned.
	 */
	protected boolean openMiniKeyboard(Context context, Key v, boolean swipeMiniKeyboard, boolean longPress) {

		// Every path below ends with popupKeyboard set. The flag branches build a popup only when
		// the key has popup characters, and the null check makes one from the key's popup data
		// when no view came from them or the cache.
		if (swiperLanguage || v.popupResId == 0)
			return false;

		AnyKeyboardBaseView popupKeyboard = miniKeyboardCache.get(v);
		if (uppercasePopup) {
			if (v.popupCharacters != null) {
				// On the English keyboard the uppercase popup is built from the key label in upper
				// case; elsewhere from the label as it is.
				if (keyboard.getName().equals(getResources().getString(R.string.eng_keyboard))) {
					popupKeyboard = createPopupKeyboard(context, v.label.toString().toUpperCase(), v.popupResId, swipeMiniKeyboard);
					miniKeyboardCache.put(v, popupKeyboard);
				} else {
					popupKeyboard = createPopupKeyboard(context, v.label, v.popupResId, swipeMiniKeyboard);
					miniKeyboardCache.put(v, popupKeyboard);
				}
			}
			uppercasePopup = false;
		} else if (singleCharPopup) {
			if (v.popupCharacters != null) {
				popupKeyboard = createPopupKeyboard(context, v.popupCharacters.subSequence(0, 1), v.popupResId, swipeMiniKeyboard);
				miniKeyboardCache.put(v, popupKeyboard);
			}
			singleCharPopup = false;
		} else {
			popupKeyboard = createPopupKeyboard(context, v.popupCharacters, v.popupResId, swipeMiniKeyboard);
			miniKeyboardCache.put(v, popupKeyboard);
		}
		if (popupKeyboard == null) {
			popupKeyboard = createPopupKeyboard(context, v.popupCharacters, v.popupResId, swipeMiniKeyboard);
			miniKeyboardCache.put(v, popupKeyboard);
		}

		miniKeyboardView = popupKeyboard;

		if (windowLocationBuffer == null)
		{
			windowLocationBuffer = new int[2];
			getLocationInWindow(windowLocationBuffer);
		}
		// Aligns the popup's left edge with the key, and its bottom with the key top.
		int popupX = v.x + windowLocationBuffer[0] - miniKeyboardView.getPaddingLeft();
		int popupY = v.y + windowLocationBuffer[1] + getPaddingTop() - miniKeyboardView.getMeasuredHeight() - miniKeyboardView.getPaddingBottom();

		// For the -2 key, a popup whose first key touches both the top and bottom edges is raised
		// to the last preview's y.
		if (v.codes[0] == -2) {
			if (previewEnabled && currentKeyIndex != -1) {
				List<Key> keyList = miniKeyboardView.keyboard.getKeys();
				boolean isBigKeyDetected = false;
				int edgeFlags;
				// a single key touching both the top and the bottom edge
				if (keyList.size() != 0 && ((edgeFlags = keyList.get(0).edgeFlags) & 4) != 0 && (edgeFlags & 8) != 0) {
					isBigKeyDetected = true;
				}
				if (isBigKeyDetected)
					popupY = previewTopY;
			}
		} else {
			// Popups under 20 keys move up: -120 keys to the default key height, and the others to
			// the last preview's y when previews are on.
			if (miniKeyboardView.keyboard.getKeys().size() < 20) {
				if (v.codes[0] == -120) {
					popupY = (int) getResources().getDimension(R.dimen.default_key_height);
				} else if (previewEnabled) {
					popupY = previewTopY;
				}
			}
		}

		// Clamps the popup inside this view's width. For example, with a 1000-wide view, a
		// 300-wide popup and window x 0, a popupX of 800 is pulled back to 700.
		int finalPopupX = popupX + 1;
		if (popupX < 0) {
			finalPopupX = 0;
		} else if (popupX + miniKeyboardView.getPaddingLeft() - windowLocationBuffer[0]
				> getMeasuredWidth() - miniKeyboardView.getMeasuredWidth()) {
			finalPopupX = getMeasuredWidth() + windowLocationBuffer[0] - miniKeyboardView.getMeasuredWidth();
		}

		// -120 popups always start at the left edge.
		if (v.codes[0] == -120)
		{
			finalPopupX = 0;
		}

		// The +1 above and the −1 here cancel in the unclamped case, so touches map onto the popup
		// exactly.
		touchOffsetX = miniKeyboardView.getPaddingLeft() + finalPopupX - windowLocationBuffer[0] - 1;
		touchOffsetY = miniKeyboardView.getPaddingTop() + popupY - windowLocationBuffer[1];

		final int finalPopupY = popupY;

		miniKeyboardView.popupOffsetX = finalPopupX;
		miniKeyboardView.popupOffsetY = finalPopupY;

		// A popup opened from this view shows no previews of its own.
		miniKeyboardView.previewPopup.dismiss();

		miniKeyboardView.setShifted(isShifted());
		miniKeyboardView.setPreviewEnabled(false);
		miniKeyboardPopup.setContentView(miniKeyboardView);

		miniKeyboardPopup.setWidth(miniKeyboardView.getMeasuredWidth());
		miniKeyboardPopup.setHeight(miniKeyboardView.getMeasuredHeight());

		// If the window cannot be shown, miniKeyboardView is dropped so onTouchEvent stops
		// forwarding to it.
		try
		{
			miniKeyboardPopup.showAtLocation(this, Gravity.NO_GRAVITY, finalPopupX, finalPopupY);
		} catch (Exception e) {
			miniKeyboardView = null;
			return false;
		}

		if (longPress) {
			// The synthesized down at the key center starts the sequence that later forwarded
			// events continue, with this down time.
			final long downTime = touchDownTime = SystemClock.uptimeMillis();
			final MotionEvent motionEvent = makeTouchEvent(MotionEvent.ACTION_DOWN, v.x + (v.width / 2), v.height / 2.0F + v.y, downTime);
			miniKeyboardView.onTouchEvent(motionEvent);
			motionEvent.recycle();
		}

		invalidateAllKeys();

		// Opening a popup abandons any swipe samples in progress.
		if (swipeKeys.size() > 0) {
			Log.e("onLongPress...", "point_key...");
			swipeXs.clear();
			swipeYs.clear();
			swipeKeys.clear();
			swipeTrail.clear();
			invalidate();
		}

		return true;
	}

	/**
	 * Redraws only when the keyboard reports that its shift state changed.
	 */
	public final boolean setShifted(boolean shifted) {
		if (keyboard != null && keyboard.setShifted(shifted)) {
			invalidateAllKeys();
			return true;
		}
		return false;
	}

	/**
	 * NO_ENTER_ACTION forces the plain enter key. Otherwise the low action bits are kept; for
	 * example, IME_ACTION_SEARCH combined with other flags gives IME_ACTION_SEARCH.
	 */
	public final void setKeyboardActionType(int imeOptions) {
		if ((imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
			imeAction = EditorInfo.IME_ACTION_UNSPECIFIED;
		} else {
			imeAction = imeOptions & EditorInfo.IME_MASK_ACTION;
		}
		updateKeyIcons();
	}

	public final boolean isShifted() {
		return keyboard != null ? keyboard.isShifted() : false;
	}

	public final boolean setAlt(boolean alt) {
		if (keyboard != null && keyboard.setAlt(alt)) {
			invalidateAllKeys();
			return true;
		}
		return false;
	}

	/**
	 * Previews cannot be turned on when the theme gave no preview text size.
	 */
	protected final void setPreviewEnabled(boolean previewEnabled) {
		this.previewEnabled = previewText != null && previewEnabled;
	}

	public final boolean isAltActive() {
		return keyboard != null ? keyboard.isAltActive() : false;
	}

	public final void resetKeyDetector() {
		keyDetector.reset();
	}

	/**
	 * Clears every tracker's key, then takes the -1 path of setCurrentKey, which schedules the
	 * dismiss.
	 */
	final void dismissAllPreviews() {
		for (PointerTracker tracker : pointerTrackers) {
			tracker.updateKey(-1);
		}
		setCurrentKey(-1, null);
	}

	public final void invalidateAllKeys() {
		dirtyRect.union(0, 0, getWidth(), getHeight());
		needsRedraw = true;
		invalidate();
	}

	/**
	 * Releases the native engine when the view is collected.
	 */
	@Override
	protected void finalize() throws Throwable {
		closeSwiper();
		super.finalize();
	}

	public final KeyMetrics getKeyMetrics() {
		return themeKeyMetrics;
	}

	public final boolean isSwiping() {
		return swiping;
	}

	/**
	 * Hook for subclasses; the base view never reports a down over the space key.
	 */
	protected boolean isDownOverSpaceKey() {
		return false;
	}

	/**
	 * First key whose code is -10, or null without a keyboard or such a key.
	 */
	protected final Key findTerminalKey() {

		Key currentKey = null;

		final Keyboard keyboard = this.keyboard;

		if (keyboard != null) {
			for (final Key key : keyboard.getKeys()) {
				if (key.codes[0] == -10) {
					currentKey = key;
					break;
				}
			}
		}
		return currentKey;
	}

	/**
	 * Hides the preview and cancels delayed preview work. It returns true and clears the popup
	 * cache only when no mini keyboard was showing, and false when one was dismissed.
	 */
	public final boolean dismissPopups() {

		boolean result;

		final PopupWindow preview = previewPopup;

		preview.dismiss();
		previewHandler.cancelDelayed();

		if (!dismissMiniKeyboard()) {
			miniKeyboardCache.clear();
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	protected final boolean isMiniKeyboardShowing() {
		return (miniKeyboardPopup != null) && (miniKeyboardPopup.isShowing());
	}

	/**
	 * Besides hiding the popup, it clears miniKeyboardView and the touch offsets so onTouchEvent
	 * handles touches here again.
	 */
	protected boolean dismissMiniKeyboard() {
		boolean wasShowing = false;

		if (isMiniKeyboardShowing()) {
			miniKeyboardPopup.dismiss();
			miniKeyboardView = null;

			touchOffsetX = 0;
			touchOffsetY = 0;
			invalidateAllKeys();
			wasShowing = true;
		}

		return wasShowing;
	}

	public final boolean dismissMiniKeyboardIfShowing() {

		if (miniKeyboardPopup.isShowing()) {
			dismissMiniKeyboard();
			return true;
		} else
			return false;
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		prefs.unregisterOnSharedPreferenceChangeListener(this);
		dismissPopups();
	}

	/**
	 * Paints each key that meets the dirty area: background, then label or icon, then long-press
	 * hint. A pass that runs out of memory is retried up to five times while MemoryReleaser frees
	 * memory. The swipe trail is painted last, over the keys.
	 */
	@Override
	public void onDraw(Canvas canvas) {

		if (canvas != null)
		{
			super.onDraw(canvas);

			// Saved for drawSwipeTrail, which runs at the end of this call.
			drawCanvas = canvas;

			if (needsRedraw || keyboardBitmap == null || keysChanged) {

				MemoryReleaser.getInstance().beginPaint();
				for (int attempt = 0; attempt < 5; attempt++) {
					try {
						if (keysChanged) {
							invalidateAllKeys();
							keysChanged = false;
						}

						// The canvas clip becomes the area to repaint, in place of the collected
						// dirtyRect.
						canvas.getClipBounds(dirtyRect);

						// Re-read on each pass, so the -7 key's underline follows the preference.
						dictionaryOn = prefs.getBoolean("DictionaryOnOff", true);
						if (keyboard != null) {
							final boolean drawHints = hintTextSize > 1.0f
									&&	AnyApplication.getSettings().isShadowEnabled();

							final Paint paint = keyPaint;
							final Drawable keyBackground = this.keyBackground;
							final Rect rect = clipRect;
							final int kbdPaddingLeft = getPaddingLeft();
							final int kbdPaddingTop = getPaddingTop();
							final Key[] keys = this.keys;
							final Key invalidKey = this.invalidKey;
							boolean drawSingleKey = false;

							// Only the invalidated key is painted when the clip lies within its
							// bounds, allowing 1 pixel on each side.
							if (invalidKey != null && canvas.getClipBounds(rect)) {
								drawSingleKey = invalidKey.x + kbdPaddingLeft - 1 <= rect.left &&
										invalidKey.y + kbdPaddingTop - 1 <= rect.top &&
										invalidKey.x + invalidKey.width + kbdPaddingLeft + 1 >= rect.right &&
										invalidKey.y + invalidKey.height + kbdPaddingTop + 1.0f >= rect.bottom;
							}

							context.getResources().getDisplayMetrics();

							for (int i = 0, N = keys.length; i < N; i++) {
								final ActionKey key = (ActionKey) keys[i];
								if (drawSingleKey && invalidKey != key) {
									continue;
								}

								if (!dirtyRect.intersects(key.x + kbdPaddingLeft, key.y + kbdPaddingTop,
										key.x + key.width + kbdPaddingLeft, (int) (key.y + key.height + kbdPaddingTop))) {
									continue;
								}

								final int[] drawableState = key.getState();

								// A key's own background is used unless the key is a modifier;
								// otherwise the theme's key background.
								final Drawable icon = (key.background != null
										&&	!key.modifier)
										?	key.background
										:	keyBackground;

								paint.setColor(keyTextColor.getColorForState(drawableState, 0xFF000000));

								// The default theme draws labelled modifier, space, -2, -6 and
								// apostrophe keys in near-white text.
								if (themeDefault &&
										key.label != null && (key.modifier || key.codes[0] == ' ' || key.codes[0] == -2 || key.codes[0] == -6 || key.codes[0] == '\''))
									paint.setColor(0xFFFCFCFC);

								icon.setState(drawableState);

								CharSequence label = key.label;
								// Space and -9 keys keep their label as it is. Other labels use
								// the action label, or an uppercased first-lowercase label, while
								// shifted.
								if (key.codes[0] != ' ' && key.codes[0] != -9) {
									if (key.label == null)
										label = null;
									else {
										CharSequence keyLabel = key.label;
										final boolean keyboardCapsMode = keyboard.isShifted();
										if (keyboardCapsMode) {
											CharSequence actionLabel = key.actionLabel;
											if (!TextUtils.isEmpty(actionLabel)) {
												keyLabel = actionLabel;
											} else if (!TextUtils.isEmpty(keyLabel) && Character.isLowerCase(keyLabel.charAt(0))) {
												keyLabel = keyLabel.toString().toUpperCase();
											}
										}

										label = keyLabel.toString();
									}

									// The -2 key shows the last alphabet keyboard's short name on
									// a "Symbol" keyboard, and "12#" on any other.
									if (key.codes[0] == -2 && lastSymbolKeyboard != null && keyboard.getKeyboardType().equals("Symbol"))
										label = lastSymbolKeyboard.getKeyboardShortName();
									else if (key.codes[0] == -2 && !keyboard.getKeyboardType().equals("Symbol"))
										label = "12#";
								}

								if (key.codes[0] == -7 && dictionaryOn) {
									paint.setUnderlineText(true);
								} else {
									paint.setUnderlineText(false);
								}

								// Resizes the background only when its bounds differ from the key
								// size.
								final Rect bounds = icon.getBounds();
								if (key.width != bounds.right ||
										key.height != bounds.bottom) {
									icon.setBounds(0, 0, key.width, (int) key.height);
								}

								// Drawing happens in key-local coordinates; the matching translate
								// back closes the loop body.
								canvas.translate(key.x + kbdPaddingLeft, key.y + kbdPaddingTop);
								icon.draw(canvas);

								if (TextUtils.isEmpty(label)) {
									Drawable iconICS = getKeyDrawable(key, false);

									if (iconICS != null) {
										final int intrinsicWidth = iconICS.getIntrinsicWidth();
										final int intrinsicHeight = iconICS.getIntrinsicHeight();
										// Centers the icon inside the padded key. For example,
										// width 100 with padding 10 on each side and a 40-wide
										// icon gives (100 + 10 − 10 − 40) / 2 = 30.
										final int drawableX = (key.width + keyPadding.left - keyPadding.right - intrinsicWidth) / 2;
										final int drawableY = (int) ((key.height + keyPadding.top - keyPadding.bottom - intrinsicHeight) / 2.0f);
										canvas.translate(drawableX, drawableY);
										iconICS.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
										iconICS.draw(canvas);
										canvas.translate(-drawableX, -drawableY);
									} else {
										// A key with neither a label nor an icon falls back to the
										// action label text.
										label = getKeyLabel(key);
									}
								}

								// The label of the key with code 15 follows the tctosc preference.
								if (key.codes[0] == 15) {
									if (prefs.getBoolean("tctosc", false)) {
										label = getResources().getString(R.string.outputSimple);
									} else {
										label = getResources().getString(R.string.outputTradition);
									}
								}

								if (label != null) {
									Paint.FontMetrics metrics;
									// Multi-character labels on single-code keys use the small
									// bold size; font metrics are measured once per size and
									// cached.
									if (label.length() > 1
											&& key.codes.length < 2) {
										paint.setTextSize(smallLabelTextSize);
										paint.setTypeface(Typeface.DEFAULT_BOLD);
										if (smallLabelFontMetrics == null)
											smallLabelFontMetrics = paint.getFontMetrics();
										metrics = smallLabelFontMetrics;
									} else {
										paint.setTextSize(labelTextSize);
										paint.setTypeface(keyTypeface);
										if (labelFontMetrics == null)
											labelFontMetrics = paint.getFontMetrics();
										metrics = labelFontMetrics;
									}

									paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);

									final float labelHeight = -metrics.top;

									final float labelWidth = paint.measureText(label, 0, label.length());

									final float centerX = keyPadding.left + (key.width - keyPadding.left - keyPadding.right) / 2;
									// The label center is raised 6 px above the middle of the
									// padded key.
									final float centerY = keyPadding.top - 6 + (key.height - keyPadding.top - keyPadding.bottom) / 2.0f;
									float baseline;
									// Multi-character labels go through a StaticLayout as wide as
									// the measured text unless the compact preview setting is on;
									// all others are drawn as one line.
									if (label.length() > 1 && !AnyApplication.getSettings().isCompactPreview()) {
										baseline = centerY - (labelHeight - paint.descent()) / 2;

										canvas.translate(centerX, baseline);
										final TextPaint textPaint = new TextPaint(paint);
										new StaticLayout(label, textPaint, (int) labelWidth,
												Layout.Alignment.ALIGN_NORMAL,
												0, 0, false).draw(canvas);
									} else {
										baseline = centerY + (labelHeight - paint.descent()) / 2;
										canvas.translate(centerX, baseline);
										canvas.drawText(label, 0, label.length(), 0, 0, paint);
									}
									canvas.translate(-centerX, -baseline);
								}

								// Hints are drawn only with a positive hint size and the shadow
								// setting on, for keys with popup characters, a popup resource or
								// a long-press code.
								if (drawHints && ((key.popupCharacters != null && key.popupCharacters.length() > 0) || key.popupResId != 0 || key.longPressCode != 0)) {
									String label2 = "...";

									// A letter or digit long-press code becomes the hint.
									// Otherwise 1 to 3 popup characters show their first
									// character, or the whole string when it is a single character
									// or "?!"; anything else keeps "...".
									if (key.longPressCode != 0)
									{
										if (Character.isLetterOrDigit(key.longPressCode))
											label2 = Character.toString((char) key.longPressCode);
									}
									else if (key.popupCharacters != null && key.popupCharacters.length() > 0 && key.popupCharacters.length() < 4) {
										if (key.popupCharacters.length() >= 2 &&
												!key.popupCharacters.toString().equals("?!"))
											label2 = String.valueOf(key.popupCharacters.charAt(0));
										else
											label2 = key.popupCharacters.toString();
									}
									// Hints follow the shift state by uppercasing.
									if (keyboard.isShifted()) label2 = label2.toUpperCase();
									paint.setTypeface(Typeface.DEFAULT);
									paint.setColor(hintTextColor.getColorForState(drawableState, 0xFF000000));
									paint.setTextSize(hintTextSize);

									// The "..." hint uses fixed colors: dark for one theme,
									// near-white for the rest.
									if (label2.equals("..."))
									{
										if (themeFourth)
											paint.setColor(0xFF2B2B2B);
										else
											paint.setColor(0xFFFCFCFC);
									}
									if (hintFontMetrics == null) hintFontMetrics = paint.getFontMetrics();
									paint.measureText(label2);

									// Hints sit near the lower right corner, at 80% of the width
									// and 78% to 85% of the height depending on the theme.
									float keyX = 0, keyY = 0;
									if (themeBlackberry || themeSixth) {
										keyX = (int) (key.width * 0.8);
										keyY = (int) (key.height * 0.8);
									} else if (themeSecond) {
										keyX = (int) (key.width * 0.8);
										keyY = (int) (key.height * 0.78);
									} else if (themeFourth || themeFirst) {
										keyX = (int) (key.width * 0.8);
										keyY = (int) (key.height * 0.8);
									} else {
										keyX = (int) (key.width * 0.8);
										keyY = (int) (key.height * 0.85);
									}

									// Hints stay invisible on non-modifier keys of swipe
									// languages, and whenever neither pinyin nor zhuyin is
									// enabled.
									if ((swiperLanguage && !key.modifier) || (!AnyApplication.isPinyinEnabled && !AnyApplication.isZhuyinEnabled))
										paint.setAlpha(0);
									else
										paint.setAlpha(255);

									canvas.drawText(label2, keyX, keyY, paint);
								}

								canvas.translate(-key.x - kbdPaddingLeft, -key.y - kbdPaddingTop);
							}
							// After a full pass, the single-key request and the dirty area are
							// consumed.
							this.invalidKey = null;
							needsRedraw = false;
							dirtyRect.setEmpty();
						}
						// Success ends the retry loop.
						attempt = 5;
					} catch (OutOfMemoryError e) {
						Log.w("ASKKbdViewBase", "WOW! No memory to paint stuff... I'll try to release some.");
						// Keeps retrying only while MemoryReleaser reports that it freed memory.
						final boolean proceed = MemoryReleaser.getInstance().tryReleaseMemory();
						if (!proceed) {
							attempt = 5;
						}
					}
				}
			}

			if (keyboardBitmap != null) {
				canvas.drawBitmap(keyboardBitmap, 0, 0, null);
			}
			// The trail is drawn only while a swipe language is enabled.
			if (AnyApplication.isEnEnabled || AnyApplication.isZhuEnabled) {
				drawSwipeTrail();
			}
		}
	}

	/**
	 * Width is the keyboard's minimum width plus padding, unless the offered width is less than
	 * that plus 10. For example, a 1000 minimum with a spec of 1005 gives 1005, and a spec of 1200
	 * gives 1000. Height always comes from the keyboard and ignores the height spec.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		if (keyboard == null) {
			setMeasuredDimension(getPaddingLeft() + getPaddingRight(), getPaddingTop() + getPaddingBottom());
			return;
		}

		int width = keyboard.getMinWidth() + getPaddingLeft() + getPaddingRight();
		if (MeasureSpec.getSize(widthMeasureSpec) < width + 10) {
			width = MeasureSpec.getSize(widthMeasureSpec);
		}

		setMeasuredDimension(width,
				keyboard.getHeight() + getPaddingTop() + getPaddingBottom());
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key)
	{
		final Resources r = this.getResources();

		if (key.equals(r.getString(R.string.settings_key_swipe_distance_threshold))
				||	key.equals(r.getString(R.string.settings_key_swipe_velocity_threshold))) {
			// Swipe threshold changes recompute the pixel thresholds.
			updateDimensions(r);
		}
		else if (key.equals(r.getString(R.string.settings_key_long_press_timeout))
				||	key.equals(r.getString(R.string.settings_key_multitap_timeout)))
		{
			// Clearing the pool makes getPointerTracker create new trackers, which pick up the changed
			// timeouts.
			dismissPopups();
			pointerTrackers.clear();
		}
		else if (key.equals("DictionaryOnOff"))
		{
			// Keeps the prediction flag in step with the preference between draws.
			dictionaryOn = prefs.getBoolean(key, true);
		}
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {

		super.onSizeChanged(w, h, oldw, oldh);
		// Drops the bitmap so the next draw repaints all keys at the new size.
		keyboardBitmap = null;
	}

	/**
	 * Dispatches a touch event. It forwards to an open mini keyboard, lets the gesture detector
	 * consume non-swipe gestures, holds key repeat steady, and otherwise hands the event to swipe
	 * typing or the pointer trackers. Every event is handled.
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		final TouchListener touchListener = this.touchListener;
		try {

			// beginTouch and endTouch bracket every event, with endTouch in finally, so a touch
			// listener must be set before events arrive.
			touchListener.beginTouch();

			final int action = event.getActionMasked();
			// setCurrentKey reads this to tell moves from downs and ups.
			lastAction = action;

			final int pointerCount = event.getPointerCount();
			final int oldPointerCount = lastPointerCount;
			lastPointerCount = pointerCount;
			final long eventTime = event.getEventTime();
			final int index = event.getActionIndex();
			final int id = event.getPointerId(index);
			final int x = (int) event.getX(index);
			final int y = (int) event.getY(index);

			if (!multiTouchEnabled && pointerCount > 1 && oldPointerCount > 1) {
				return true;
			}

			// The velocity tracker sees the raw events only for swipe languages.
			if (swiperLanguage)
				gestureTracker.addMotionEvent(event);

			// A gesture is checked only without swipe typing and without an open popup; once
			// consumed, key timers and previews are cancelled.
			if (!swiperLanguage && miniKeyboardView == null && gestureDetector != null
					&& gestureDetector.onTouchEvent(event)) {
				previewHandler.cancelKeyTimers();
				dismissAllPreviews();
				return true;
			}

			if (miniKeyboardView != null) {
				// Only the pointer that opened the popup is forwarded, shifted into popup
				// coordinates by makeTouchEvent.
				final int localPointerIndex = event.findPointerIndex(activePointerId);
				if (localPointerIndex >= 0 && localPointerIndex < pointerCount) {
					final MotionEvent translatedEv = makeTouchEvent(action, (int) event.getX(localPointerIndex),
							(int) event.getY(localPointerIndex), eventTime);

					miniKeyboardView.onTouchEvent(translatedEv);

					translatedEv.recycle();
				}
				return true;
			}

			// During key repeat, moves are ignored, and a second pointer on a non-modifier key
			// stops the repeat.
			if (previewHandler.isInKeyRepeat()) {
				if (action == MotionEvent.ACTION_MOVE) {
					return true;
				}
				final PointerTracker tracker = getPointerTracker(id);
				if (pointerCount > 1 && !tracker.isModifier()) {
					previewHandler.cancelKeyRepeatTimer();
				}
			}

			// Single-touch mode drives tracker 0 only. Going from two pointers to one counts as a
			// down, going from one to two as an up at the last position, and one-pointer events
			// pass straight through.
			if (!multiTouchEnabled) {
				final PointerTracker gr = getPointerTracker(0);
				if (pointerCount == 1 && oldPointerCount == 2) {
					gr.onDownEvent(x, y, eventTime);
					return true;
				}
				if (pointerCount == 2 && oldPointerCount == 1) {
					final int upX = gr.getLastX();
					final int upY = gr.getLastY();
					gr.onUpEvent(upX, upY, eventTime);
					return true;
				}
				if (pointerCount == 1 && oldPointerCount == 1) {
					switch (action) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_POINTER_DOWN:
						gr.onDownEvent(x, y, eventTime);
						return true;

					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_POINTER_UP:
						gr.onUpEvent(x, y, eventTime);
						return true;

					case MotionEvent.ACTION_MOVE:
						gr.onMoveEvent(x, y);
						return true;

					case MotionEvent.ACTION_CANCEL:
						gr.onCancelEvent();
						return true;

					default:
						return true;
					}
				}
				Log.w("ASKKbdViewBase", "Unknown touch panel behavior: pointer count is " + pointerCount + " (old " + oldPointerCount + ")");
				return true;
			}

			// Swipe languages route every action through handleSwipeTyping. Otherwise moves update
			// all pointers, and other actions update only the acting pointer.
			if (swiperLanguage) {
				handleSwipeTyping(action, event);
			} else if (action == MotionEvent.ACTION_MOVE) {
				for (int i = 0; i < pointerCount; i++) {
					final PointerTracker tracker = getPointerTracker(event.getPointerId(i));
					tracker.onMoveEvent((int) event.getX(i), (int) event.getY(i));
				}
			} else {
				handlePointerAction(action, eventTime, x, y, getPointerTracker(id));
			}
		} finally {
			touchListener.endTouch();
		}
		return true;
	}
}
