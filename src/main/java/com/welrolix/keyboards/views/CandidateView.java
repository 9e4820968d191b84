/*
 * Draws a horizontal strip of word suggestions and turns touches and navigation calls into picks
 * sent to the keyboard service. When no suggestions are given, it shows a row of key-shortcut
 * icons instead, each stored as a prefixed string. setSuggestions fills the candidate list. onDraw
 * lays each item out left to right, records its start and width in candidateStarts and
 * candidateWidths, and finds the item under the last touch; onTouchEvent commits that pressed
 * item. In paging mode widths are rounded up to ninth-of-view columns, and lineBreaks records
 * where each page begins, which pickCandidate uses to map a page-relative choice to a list index.
 */
package com.welrolix.keyboards.views;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.quavatec.android.welrolix.AnyApplication;
import com.quavatec.android.welrolix.R;
import com.quavatec.android.welrolix.StyleableAttrs;
import com.welrolix.AnySoftKeyboard;
import com.welrolix.InputModeHandler;
import com.welrolix.dictionaries.DictionaryHub;
import com.welrolix.theme.KeyboardTheme;
import com.welrolix.theme.ThemeProviderFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

@SuppressLint("WrongCall")
public class CandidateView extends View {

    /**
     * Keyboard service that receives picks and key codes. onDraw and the touch handlers use it
     * without a null check, so setKeyboard must be called before the view draws or takes touches.
     */
    private AnySoftKeyboard keyboard;
        
    /**
     * Center-aligned paint for candidate text, so the x given to drawText is the middle of the
     * word; onDraw rewrites its color and typeface for each item.
     */
    private final Paint candidatePaint;
    
    /**
     * Paint at half the candidate font size, used for the " n. " number labels drawn in paging
     * mode.
     */
    private final Paint secondaryPaint;
    
    /**
     * Horizontal padding added on each side of a word outside paging mode; fixed at 30 in the
     * constructor.
     */
    private final float hintPadding ;
    
    SharedPreferences prefs;

	private final int minTouchWidth;

	private final GestureDetector gestureDetector;

	/**
	 * Last touch x in view coordinates, or -1 when no touch is recorded; onDraw adds the scroll
	 * offset to compare it with content positions.
	 */
	private int touchX = -1;

	/**
	 * Grows by 20 on each forward scroll and shrinks by 20 on each backward one; onDraw lays out
	 * only the first scrollOffset + 20 candidates.
	 */
	int scrollOffset = 0;

	/**
	 * Laid-out width of each candidate by list index. The 300 entries match the cap in
	 * setSuggestions; icon widths stay cached here until clearCandidates zeroes the array.
	 */
	private final int[] candidateWidths = new int[300]; 

	/**
	 * Left x of each candidate in content coordinates. The page-scrolling methods search it for a
	 * start exactly equal to a page boundary.
	 */
	private final int[] candidateStarts = new int[300]; 

    /**
     * One ninth of the view width, set in onSizeChanged. Paging-mode layout divides by it, so it
     * must be set before that layout runs.
     */
    private int columnWidth = 0;

	/**
	 * Total width of the laid-out content, rebuilt on every onDraw. It serves as the scroll range
	 * and the forward-scroll limit.
	 */
	private int contentWidth;
	
	/**
	 * In paging mode, the indices of candidates that start a new page, in page order; entry page-1
	 * is the first index on that page.
	 */
	private ArrayList lineBreaks = new ArrayList(); 

	int sdkVersion = Build.VERSION.SDK_INT;

	/**
	 * Item found under the touch point during onDraw, with its index; cleared after each commit or
	 * release.
	 */
	private CharSequence pressedCandidate;
	private int pressedIndex;

    private ArrayList candidates = new ArrayList();
	private boolean locked;
	/**
	 * Copied from the completions flag. When false, every pick is also reported to DictionaryHub
	 * along with the first candidate.
	 */
	private boolean allowAutoAdd;
	/**
	 * The five prefixed key-code strings shown in place of suggestions when the list is empty.
	 */
	private final ArrayList keyHints = new ArrayList();
	private final String keyPrefix = "#_Key_#";
    /**
     * True only when real suggestions were supplied. When the list holds key hints it is false,
     * and getSelectedText then returns null.
     */
    private boolean hasCandidates = false;
    public int displayMode = 1;
    public int layoutMode = 0;
   
    /**
     * Copied from typedWordValid. It decides whether index 0 (true) or index 1 (false) gets the
     * bold recommended color.
     */
    private boolean recommendedFirst;
    /**
     * Index of the selected candidate; -1 means no selection.
     */
    private int selectedIndex = 0;
    /**
     * Half the divider width, so the divider is centered on the boundary between two candidates.
     */
    int dividerHalfWidth = 0;
    /**
     * When true, onDraw does no hit testing and ACTION_UP does not commit anything.
     */
    boolean selectionLocked;
    private boolean hasSelection;
    /** Set when a candidate is picked, cleared with the candidates. */
    private boolean wordPicked;
    
    /**
     * Each theme flag is true when the saved theme preference equals that theme's key string; they
     * drive colors, background and icon choice.
     */
    boolean woodTheme;
    boolean navyTheme;
    boolean blackTheme;
    boolean purpleTheme;
    boolean bambooTheme;
    
    /**
     * Icon resources for the key hints. They stay 0 until setKeyboard runs, and modeIconRes is
     * chosen again on every draw from the language mode.
     */
    private int modeIconRes = 0;
    private int utilityIconRes = 0;
    private int emojiIconRes = 0;
    private int voiceIconRes = 0;
    private int settingsIconRes = 0;
    
    /**
     * Distance moved by each scrollForward or scrollBackward step.
     */
    float scrollDelta = 0;
    /**
     * Scroll x that onDraw moves toward, at most 20 pixels per frame.
     */
    private int scrollTarget;
    private int backgroundColor = 0;

    /**
     * True between ACTION_DOWN and ACTION_UP; the pressed highlight is drawn behind a word only
     * while it is set.
     */
    private boolean isPressed = false;
    private final Drawable highlightDrawable;

    private LayoutInflater inflater;
    private Resources resources;
    /**
     * Only created on API 14 and above; isScrollAnimating checks the SDK level before touching it.
     */
    private ValueAnimator scrollAnimator;
    private CharSequence addHint;

	/**
	 * Reused for whichever key hint is being drawn: the decoded bitmap and its scaled copy.
	 */
	Bitmap iconBitmap;
	Bitmap scaledIcon;
	private int normalColor;
	private int recommendedColor;
	private int selectColor;
	private int otherColor;
	
	private Drawable dividerDrawable;
    /**
     * Filled from the background's padding on the first draw. Its being null also triggers the
     * one-time divider bounds setup.
     */
    private Rect backgroundPadding;

    public CandidateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CandidateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflater = LayoutInflater.from(context);
        resources = context.getResources();

        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.getBoolean("tctosc", false);
        highlightDrawable = context.getResources().getDrawable(
                R.drawable.list_selector_background_pressed);
        // ValueAnimator exists only from API 14, so below that the field stays null and every use
        // is guarded by the same check.
        if (sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            scrollAnimator = new ValueAnimator();
        }
        addHint = context.getString(R.string.hint_add_to_dictionary);

        // Key shortcuts shown when there are no suggestions
        keyHints.add(keyPrefix + "-26");
        keyHints.add(keyPrefix + "-17");
        keyHints.add(keyPrefix + "-15");
        keyHints.add(keyPrefix + "-4");
        keyHints.add(keyPrefix + "-100");
        
        // Attributes are read through the current theme's package context and theme resource, so a
        // theme can override the default colors and drawables.
        final KeyboardTheme themeProvider = ThemeProviderFactory.getCurrentTheme(context);
		final TypedArray array = themeProvider.getPackageContext().obtainStyledAttributes(attrs,
	                StyleableAttrs.themeAttrs, 0, themeProvider.getThemeResId());
		
        int normal = 0;       
        int recommended = 0; 
        int other = 0;  
        float fontHeight = 0;
        
    	// Get correct resource reference of candidate text size
        Resources res=context.getResources();
        // Text size in pixels for candidates; the number labels use half of it.
        fontHeight=res.getDimensionPixelSize(R.dimen.candidate_font_height_2);
        
        // Default colors from the app's resources; the theme attributes read below replace them
        // when present.
        normal = context.getResources().getColor(
				R.color.candidate_normal);
        recommended = context.getResources().getColor(
				R.color.candidate_recommended);
        int select = context.getResources().getColor(
				R.color.candidate_select);
        other = context.getResources().getColor(
				R.color.candidate_other);
        
		// Saved theme key, falling back to the default theme key when none is stored.
		String selectedTheme = prefs.getString("settings_key_keyboard_theme_key",
                context.getResources().getString(
                R.string.settings_default_keyboard_theme_key));

		woodTheme = selectedTheme.equals(context.getResources().getString(
	                R.string.settings_select_keyboard_theme_key_2));
        
		navyTheme = selectedTheme.equals(context.getResources().getString(
                R.string.settings_select_keyboard_theme_key_4));

		blackTheme = selectedTheme.equals(context.getResources().getString(
                R.string.settings_select_keyboard_theme_key));

		purpleTheme = selectedTheme.equals(context.getResources().getString(
                R.string.settings_select_keyboard_theme_key_6));

		bambooTheme = selectedTheme.equals(context.getResources().getString(
                R.string.settings_select_keyboard_theme_key_3));

		// Theme attributes are read by fixed index. If one throws, the exception is logged and the
		// defaults set so far are kept; a missing divider is replaced below.
		try {
			normal = array.getColor(28, normal);
	        recommended = array.getColor(29, recommended);
	        
	        other = array.getColor(30, other);
	        
	        dividerDrawable = array.getDrawable(33);
	        
	        // With no drawable at that index the background is black. Otherwise the color is
	        // chosen from the theme flags, with wood and bamboo sharing one color.
	        if (array.getDrawable(32) == null)
	        {
	        	setBackgroundColor(Color.BLACK);
	        }
	        else
	        {
	        	if (woodTheme | bambooTheme)
	        	{
        			backgroundColor = Color.argb(255, 60, 15, 0);

        		}
	        	else if (navyTheme)
	        	{
        			backgroundColor = Color.argb(255, 94, 70, 63);

	        		
	        	}
	        	else if (purpleTheme)
	        	{
	        			backgroundColor = Color.argb(250, 251, 255, 223);
	        	            
	        	}
	        	else if (blackTheme)
	        	{
        			backgroundColor = Color.BLACK;

	        	}
	        	else
	        		backgroundColor = Color.argb(255, 83, 83, 83);
	        	
	        	setBackgroundColor(backgroundColor);
	        }
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Assigned after the try so the final field is set on every path, including after an
		// exception.
		hintPadding = 30F;
		array.recycle();

		normalColor = normal;
		recommendedColor = recommended;
		selectColor = select;
		otherColor  = other;
		
        // Fallback divider when the theme supplied none or the read failed.
        if (dividerDrawable == null)
    	{
    		this.dividerDrawable = context.getResources().getDrawable(
                    R.drawable.dark_suggestions_divider);
    	}
	
        // Stroke width 0 with anti-aliasing gives hairline, smooth text.
        candidatePaint = new Paint();
        candidatePaint.setColor(normalColor);
        candidatePaint.setAntiAlias(true);
        candidatePaint.setTextSize(fontHeight);
        candidatePaint.setStrokeWidth(0);
        candidatePaint.setTextAlign(Paint.Align.CENTER);
        
        secondaryPaint = new Paint();
        secondaryPaint.setColor(otherColor);
        secondaryPaint.setAntiAlias(true);
        secondaryPaint.setTextSize(fontHeight / 2);
        
        // Minimum touchable width, passed to the gesture listener.
        minTouchWidth = (int) context.getResources().getDimension(R.dimen.candidate_min_touchable_width);

		// The detector sees every touch first; onTouchEvent handles the event itself only when the
		// detector does not consume it.
		gestureDetector = new GestureDetector(new CandidateGestureListener(this, minTouchWidth));

        // Clears the will-not-draw flag so onDraw is called for this view.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        scrollTo(0, getScrollY());
    }

    /**
     * Stores the service and picks the four hint icons once, on the first call where any of them
     * is still 0. Wood and bamboo share a set, purple has its own, and all other themes use the
     * default set. The mode icon is chosen per draw instead.
     */
    public final void setKeyboard(AnySoftKeyboard keyboardService) {
        this.keyboard = keyboardService;
        
		if (utilityIconRes <= 0 || emojiIconRes <= 0 || voiceIconRes <= 0 || settingsIconRes <= 0)
		{
            if (woodTheme | bambooTheme)
            {
            	utilityIconRes = R.drawable.utility_wood;
                emojiIconRes = R.drawable.test_emoji_wood;
                voiceIconRes = R.drawable.candidate_voice_wood;
                settingsIconRes = R.drawable.candidate_settings_wood;

            }
            else if (purpleTheme)
            {
            	utilityIconRes = R.drawable.utility_keyboard_purple;
                emojiIconRes = R.drawable.test_emoji_purple;
                voiceIconRes = R.drawable.candidate_voice_purple;
                settingsIconRes = R.drawable.candidate_settings_purple;

            }
	       	 else
    		{
		        utilityIconRes = R.drawable.utility_keyboard;
		        emojiIconRes = R.drawable.test_emotion1;
		        voiceIconRes = R.drawable.candidate_voice;
		        settingsIconRes = R.drawable.candidate_settings;

    		}
		}
        //mode icon is set when drawing text

    }

    /**
     * Replaces the list. clearCandidates first resets selection, widths, starts and page breaks. A
     * null or empty list is swapped for the key hints, with hasCandidates false. At most 300 items
     * are copied: for 305 suggestions nCount starts at 300 and the loop breaks right after the
     * 300th add. Scrolling is reset to the left edge with scrollOffset 0. When
     * haveMinimalSuggestions is false, selectedIndex becomes -1; otherwise it stays at the 0 set
     * by clearCandidates.
     */
    public final void setSuggestions(List suggestions, boolean completions,
            boolean typedWordValid, boolean haveMinimalSuggestions) {
        clearCandidates();
        hasCandidates = true;

        if (suggestions == null || suggestions.size() <= 0) {
            suggestions = keyHints;
            hasCandidates = false;
        }

        if (suggestions != null) {
            int nCount = suggestions.size();
            nCount = Math.min(nCount, 300);
            for (final Iterator iter = suggestions.iterator(); iter.hasNext();) {
                final CharSequence suggestion = (CharSequence) iter.next();
                candidates.add(suggestion);
                if (--nCount == 0) {
                    break;
                }
            }
        }
        this.allowAutoAdd = completions;
        this.recommendedFirst = typedWordValid;
        scrollTo(0, getScrollY());
        scrollTarget = 0;
        hasSelection = haveMinimalSuggestions;
        if (!haveMinimalSuggestions) {
            selectedIndex = -1;
        }
        scrollOffset = 0;
    }

    public final boolean isWordPicked() {
        return wordPicked;
    }

    public final boolean hasSuggestions() {
        return hasCandidates;
    }

    /**
     * Returns the live list, not a copy.
     */
    public final List getCandidates() {
        return candidates; // XXX: Return unmodifiable List?
    }

    /**
     * Returns null when nothing is selected, when the list holds only key hints, or when the index
     * is past the end.
     */
    public final CharSequence getSelectedText() {
        final boolean isValidIndex = (selectedIndex >= 0) && hasCandidates
                && (selectedIndex < candidates.size());
        if (isValidIndex && (candidates != null))
            return (CharSequence) candidates.get(selectedIndex);
        else
            return null;
    }

    @Override
    public int computeHorizontalScrollRange() {
        return contentWidth;
    }

    /**
     * Reading the lock also clears the candidates when it is set.
     */
    public final boolean isLocked() {
        if (locked) {
            clearCandidates();
            return true;
        }
        return false;
    }

    private boolean isAtLeftEdge() {
        return getScrollX() == 0;
    }

    /**
     * True when the selected item starts exactly on a multiple of the view width. For example,
     * width 540 and start 1080 gives true. Index 0 always gives false, and an index of 300 or more
     * is clamped to 299 in place.
     */
    private boolean isAtPageStart() {
        if (selectedIndex > 0) {
            if (selectedIndex >= 300)
                selectedIndex = 299;
            int start = candidateStarts[selectedIndex];
            int modulo = start % getWidth();
            return (modulo == 0);
        }
        return false;
    }

    /**
     * True only on API 14 and above while the animator has started.
     */
    private boolean isScrollAnimating() {
        return (sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                && scrollAnimator.isStarted();
    }

    /**
     * Does nothing when the step would reach contentWidth or while animating. It also widens the
     * laid-out range by 20 candidates and moves both the scroll and scrollTarget to the new x, so
     * onDraw's stepping sees no gap.
     */
    private void scrollForward() {
        int currentScrollX = getScrollX();
        int next = (int) (currentScrollX + scrollDelta);
        if (!((currentScrollX + scrollDelta) < contentWidth))
            return; // No more to forward
        if (!isScrollAnimating()) {
            scrollOffset = scrollOffset + 20;
            scrollTarget = next;
            scrollTo(next, getScrollY());
            invalidate(); // Clear screen and draw from next
        }
    }

    /**
     * Clamps the target at 0 and keeps scrollOffset from going below 0; at the left edge it
     * returns at once.
     */
    private void scrollBackward() {
        int currentScrollX = getScrollX();
        if (isAtLeftEdge())
            return; // No more to rewind
        int previous = (int) (currentScrollX - scrollDelta);
        if (previous < 0)
            previous = 0;

        if (!isScrollAnimating()) {
            scrollOffset = scrollOffset - 20;
            if (scrollOffset < 0)
                scrollOffset = 0;

            scrollTarget = previous;
            scrollTo(previous, getScrollY());
            invalidate(); // Clear screen and draw from previous
        }
    }

    /**
     * Sends the selected text to the current input mode's handler, if there is one.
     */
    public final void commitSelection() {
        AnySoftKeyboard keyboardService = keyboard;
        CharSequence suggestion = getSelectedText();
        InputModeHandler handler = keyboardService.inputModeManager.getCurrentMode();
        if (handler != null) {
            handler.appendText(suggestion);
        }
    }

    /**
     * Advances only when a later candidate exists and no animation runs. When the new item begins
     * a page the view scrolls forward; otherwise it just redraws for the new highlight.
     */
    public final void selectNext() {
        if ((selectedIndex + 1) < candidates.size()) {
            hasSelection = true;
            if (!isScrollAnimating()) {
                selectedIndex++;
                if (isAtPageStart())
                    scrollForward();
                else
                    invalidate();
            }
        }
    }

    /**
     * The page-start test runs before the index drops, so leaving the first item of a page scrolls
     * back a step.
     */
    public final void selectPrevious() {
        if ((selectedIndex <= 0) || isScrollAnimating())
            return;
        hasSelection = true;
        if (isAtPageStart()) {
            selectedIndex--;
            scrollBackward();
        } else {
            selectedIndex--;
            invalidate();
        }
    }

    /**
     * On the last page it does nothing. Otherwise it selects the first candidate whose start
     * equals the next page's left edge; paging-mode layout puts page-opening candidates exactly on
     * multiples of the width. It then scrolls forward.
     */
    public final void scrollToNextPage() {
        if (isScrollAnimating())
            return;
        if ((getScrollX() + getWidth()) >= contentWidth)
            ; // We are on last page
        else {
            int next = getScrollX() + getWidth();
            if (next < contentWidth) {
                // Find start index for next page
                int i = 0;
                for (; i < candidateStarts.length;) {
                    if (candidateStarts[i] == next)
                        break;
                    i++;
                }
                selectedIndex = i;
            }
            scrollForward();
        }
    }

    /**
     * Selects the candidate starting exactly at the previous page's left edge, or index 0 when
     * that edge would be negative, then scrolls back.
     */
    public final void scrollToPreviousPage() {
        if (isScrollAnimating() || isAtLeftEdge())
            return;
        int next = getScrollX() - getWidth(); // Previous page
        if (next >= 0) {
            int i = 0;
            for (; i < candidateStarts.length;) {
                if (candidateStarts[i] == next)
                    break;
                i++;
            }
            selectedIndex = i;
        } else {
            selectedIndex = 0;
        }
        scrollBackward();
    }

    /**
     * Resets the list and all touch, selection and layout state, and redraws. Zeroing the widths
     * makes icon widths get recomputed on the next draw.
     */
    public final void clearCandidates() {
        candidates.clear();
        lineBreaks.clear();
        touchX = -1;
        pressedCandidate = null;
        pressedIndex = -1;        
        locked = false;
        selectedIndex = 0;
        wordPicked = false;
        invalidate();
        Arrays.fill(candidateWidths, 0);
        Arrays.fill(candidateStarts, 0);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Lays out the laid-out range of candidates, draws them with number labels, dividers and the
     * pressed highlight, finds the item under touchX, and steps the scroll toward scrollTarget.
     * Each painting step is guarded by a null-canvas check, so a call with a null canvas still
     * does the layout and hit testing.
     */
    @Override
    protected void onDraw(final Canvas canvas) {
        if (canvas != null) {
            super.onDraw(canvas);
        }
        // Reset here and set from the final startX at the end of layout.
        contentWidth = 0;

        final int height = getHeight();
        // One-time setup on the first draw: background padding, divider bounds at intrinsic size,
        // and the half width used to center dividers.
        if (backgroundPadding == null) {
            backgroundPadding = new Rect(0, 0, 0, 0);
            if (getBackground() != null) {
                getBackground().getPadding(backgroundPadding);
            }
            dividerDrawable.setBounds(0, 0, dividerDrawable
                    .getIntrinsicWidth(), dividerDrawable.getIntrinsicHeight());
            dividerHalfWidth = dividerDrawable.getIntrinsicWidth() / 2;
        }

        // Vertical offset that centers the divider in the strip.
        int top = (height - dividerDrawable.getMinimumHeight()) / 2;
        // Draw at most 20 candidates past the scroll offset
        final int count;
        // For example, with scrollOffset 0 and 35 candidates only 20 are laid out; after one
        // forward scroll (offset 20) all 35 are.
        if (scrollOffset + 20 < candidates.size())
            count = scrollOffset + 20;
        else
            count = candidates.size();
		final Rect bgPadding = backgroundPadding;
        
		Paint paint = candidatePaint;
		Paint secondPaint = secondaryPaint;
        
        final int touchX = this.touchX;
        final int scrollX = getScrollX();
        final boolean selectionLocked = this.selectionLocked;
        final boolean recommendedFirst = this.recommendedFirst;
        
        // numIndex numbers the candidates on the current page and restarts at page breaks. lineEnd
        // is where the previous candidate ended within its page.
        int numIndex = 0;
        int lineEnd = 0;
        lineBreaks.clear();
        
        // Show the key shortcut bar only when the list holds key shortcuts
        if (candidates.size() != 0)
        {
		    String first = candidates.get(0).toString();

		    if (first.startsWith(keyPrefix) && !keyboard.isCandidatePagingMode())
		    {
		        keyboard.setKeyShortcutVisibility(View.VISIBLE);                
		    }
		    else
		    {
		        keyboard.setKeyShortcutVisibility(View.GONE);                		        
		    }
		}
        if (keyboard.isCandidatePagingMode() == true)
        {
	        keyboard.setKeyShortcutVisibility(View.GONE);                
        }
        keyHints.size();

    	// The mode icon and recommended color are chosen on every draw from the theme and the
    	// current language mode.
    	if (woodTheme | bambooTheme)
    	{
    		if (keyboard.isEnglishMode())
    		{
        		modeIconRes = R.drawable.candidate_en_wood;
    			recommendedColor = getResources().getColor(R.color.candidate_recommended);

    		}
    		else
    		{
    								
        		modeIconRes = R.drawable.candidate_ch_wood;
    			recommendedColor = getResources().getColor(R.color.candidate_recommended_ch);

    		}
    		
    	}
    	else if (purpleTheme)
    	{
    		if (keyboard.isEnglishMode())
    		{
        		modeIconRes = R.drawable.candidate_en_purple;
    			recommendedColor = getResources().getColor(R.color.candidate_recommended);

    			
    		}
    		else
    		{
    								
        		modeIconRes = R.drawable.candidate_ch_purple;
       			recommendedColor = getResources().getColor(R.color.trace_pink);

    		}
    		
    	}
    	else
        {
    		if (keyboard.isEnglishMode())
    		{
        		modeIconRes = R.drawable.candidate_en;
    			recommendedColor = getResources().getColor(R.color.candidate_recommended);
    		}
    		else
    		{
        		modeIconRes = R.drawable.candidate_ch;
    			recommendedColor = getResources().getColor(R.color.candidate_recommended_ch);
    		}
    		
        }

        int startX = 0;
        for (int j = 0; j < count; j++) {
        	CharSequence suggestion = (CharSequence) candidates.get(j);
            if (suggestion != null) {
            	String suggestionString = suggestion.toString();
            	
                // The shared divider is made fully transparent for key hints and opaque for words,
                // so each item sets the alpha it needs before drawing.
                if (suggestionString.startsWith(keyPrefix))
                {
                	dividerDrawable.setAlpha(0);
                	
                }
                else
                {
                	dividerDrawable.setAlpha(255);
                }
                
                // Key shortcuts are hidden while paging candidates
                if (!suggestionString.startsWith(keyPrefix) || !keyboard.isCandidatePagingMode())
                {
                	if (suggestionString.startsWith(keyPrefix))
                	{
                		// The code after the prefix selects one of the icon resources chosen in
                		// setKeyboard, or the mode icon chosen above.
                		int keyCode = Integer.parseInt(suggestion.subSequence(
                				keyPrefix.length(), suggestion.length()).toString());
                		inflater.inflate(R.layout.imageviewitem_for_candview, null);
                		switch (keyCode) {
                			case -100:
                				iconBitmap = BitmapFactory.decodeResource(resources, settingsIconRes);
                				break;
                			case -26:
                				iconBitmap = BitmapFactory.decodeResource(resources, emojiIconRes);
                				break;
                			case -17:
                				iconBitmap = BitmapFactory.decodeResource(resources, utilityIconRes);
                				break;
                			case -15:
                				iconBitmap = BitmapFactory.decodeResource(resources, modeIconRes);
                				break;
                			case -4:
                				iconBitmap = BitmapFactory.decodeResource(resources, voiceIconRes);
                				break;
                			default:
                				break;
                		}
                		// A strip taller than 59 px with an icon shorter than 50 px gets the icon
                		// at 0.8 scale; otherwise it uses 0.5. For example, a 40x40 icon in a 64
                		// px strip is drawn at 32x32.
                		int stripHeight = (int) getResources().getDimension(R.dimen.candidate_strip_height);
                		// Tall strips get larger icons
                		if (stripHeight > 59 && iconBitmap.getHeight() < 50) {
                			scaledIcon = Bitmap.createScaledBitmap(iconBitmap, (int) (iconBitmap.getWidth() * 0.8),
                					(int) (iconBitmap.getHeight() * 0.8), true);
                		} else {
                			scaledIcon = Bitmap.createScaledBitmap(iconBitmap, (int) (iconBitmap.getWidth() * 0.5),
                					(int) (iconBitmap.getHeight() * 0.5), true);
                		}

	               		// The purple theme overwrites the stored normal and other colors, so the
	               		// change lasts past this item.
	               		if (purpleTheme)
	                	{
	               			normalColor = getResources().getColor(R.color.trace_pink);
	               			otherColor = getResources().getColor(R.color.trace_pink);
	                	}

                		final int suggLen = suggestion.length();
                		paint.setColor(normalColor);
                		// The recommended slot is index 0 when the typed word is valid and index 1
                		// otherwise, drawn bold in the recommended color.
                		if (hasSelection && ((j == 1 && !recommendedFirst) || (j == 0 && recommendedFirst))) {
                			paint.setTypeface(Typeface.DEFAULT_BOLD);
                			paint.setColor(recommendedColor);
                		} else if (j != 0 || (suggLen == 1 && count > 1)) {
                			paint.setColor(otherColor);
                		}
                		// The first item is inset 10 px from the left edge.
                		if (j == 0) {
                			startX = 10;
                		}

                		// Width comes from the unscaled bitmap plus 25 or 10 px, under the same
                		// size test as the scaling, and is cached until clearCandidates.
                		int iconWidth = candidateWidths[j];
                		if (iconWidth == 0) {
                			iconWidth = (stripHeight > 59 && iconBitmap.getHeight() < 50)
                					? iconBitmap.getWidth() + 25 : iconBitmap.getWidth() + 10;
                			candidateWidths[j] = iconWidth;
                		}
                		candidateStarts[j] = startX;
                		// Hit test in content coordinates: the touch x plus the scroll must fall
                		// within [startX, startX + width).
                		if (touchX != -1 && !selectionLocked && touchX + scrollX >= startX
                				&& touchX + scrollX < startX + iconWidth) {
                			if (canvas != null && !locked) {
                				canvas.translate(startX, 0);
                				canvas.drawBitmap(scaledIcon, 0, (height - scaledIcon.getHeight()) / 2, null);
                				canvas.translate(-startX, 0);
                			}
                			pressedCandidate = suggestion;
                			pressedIndex = j;
                		}

                		// With direct drawing the bitmap is placed at startX; otherwise the canvas
                		// is translated there and back. Both give the same position.
                		if (canvas != null) {
                			if (AnyApplication.getSettings().isDirectDrawingEnabled()) {
                				canvas.drawBitmap(scaledIcon, startX, (height - scaledIcon.getHeight()) / 2, null);
                			} else {
                				float x = startX;
                				canvas.translate(x, 0);
                				canvas.drawBitmap(scaledIcon, 0, (height - scaledIcon.getHeight()) / 2, null);
                				canvas.translate(-x, -0.0F);
                			}
                			paint.setColor(otherColor);
                			// The divider sits at the icon's right edge and is drawn only when
                			// there is more than one item and the view is unlocked.
                			canvas.translate(startX + iconWidth, 0);
                			if (count > 1 && !locked) {
                				canvas.translate(0, top);
                				this.dividerDrawable.draw(canvas);
                				canvas.translate(0, -top);
                			}
                			canvas.translate(-startX - iconWidth, 0);
                		}
                		paint.setTypeface(Typeface.DEFAULT);
                		startX += iconWidth;
                	}
                	else
                	{
	               		if (purpleTheme)
	                	{
	               			normalColor = getResources().getColor(R.color.trace_pink);
	               			otherColor = getResources().getColor(R.color.trace_pink);
	                	}

                		final int suggLen = suggestion.length();

						// In paging mode only the selected index gets the select color. Otherwise
						// the recommended slot is bold and also becomes selectedIndex. Index 0
						// uses the normal color unless it is a single character among several
						// items; the rest use the other color.
						if (keyboard.isCandidatePagingMode()) {
							if (hasSelection && j == selectedIndex) {
								paint.setColor(selectColor);
							} else {
								paint.setColor(normalColor);
							}
						} else if (hasSelection && ((j == 1 && !recommendedFirst) || (j == 0 && recommendedFirst))) {
	                        selectedIndex = j;
	                        paint.setTypeface(Typeface.DEFAULT_BOLD);
	                        paint.setColor(recommendedColor);
	                    } else if (j == 0 && (suggLen != 1 || count <= 1)) {
	                        paint.setColor(normalColor);
	                    } else { 
	                    	paint.setColor(otherColor);
                    	}

						// The " n. " label is measured with the half-size paint, and its width is
						// counted in the candidate's text width.
						String nText = " " + String.valueOf(numIndex + 1) + ". ";
						float numberWidth = secondPaint.measureText(nText);
						float textWidth = paint.measureText(suggestion.toString()) + numberWidth;
						int wordWidth;
						int textOffset;
						// Rounds the width up to whole columns and centers the text in the extra
						// space. For example, with width 540 the column is 60; a textWidth of 130
						// gives 3 columns, so wordWidth 180 and textOffset 25.
						if (keyboard.isCandidatePagingMode()) {
							// Round the width up to whole columns
							if ((int) textWidth % columnWidth == 0) {
								wordWidth = (int) textWidth / columnWidth * columnWidth;
							} else {
								wordWidth = ((int) textWidth / columnWidth + 1) * columnWidth;
							}
							textOffset = (wordWidth - (int) textWidth) / 2;
							// Candidate does not fit: start it on the next page
							if ((startX + wordWidth) % getWidth() < lineEnd) {
								numIndex = 0;
								nText = " 1.";
								startX = (startX + wordWidth) / getWidth() * getWidth();
								lineBreaks.add(Integer.valueOf(j));
							}
							lineEnd = (startX + wordWidth) % getWidth();
						} else {
							// Outside paging mode the width is the text plus padding on both
							// sides, and no number label is drawn.
							wordWidth = (int) (hintPadding * 2.0F + textWidth);
							textOffset = 0;
							numberWidth = 0.0F;
						}
						final int wordStart = startX;

						candidateWidths[j] = wordWidth;
						candidateStarts[j] = wordStart;
						// Only a touch inside this word's span makes it the pressed item; the
						// highlight fills its full width from the top padding down, while the
						// finger is down.
						if (touchX != -1 && !selectionLocked) {
							if (touchX + scrollX >= wordStart
								&& touchX + scrollX < wordStart + wordWidth) {
								if (canvas != null && !locked && isPressed) {
									canvas.translate(wordStart, 0);
									highlightDrawable.setBounds(0, bgPadding.top, wordWidth, height);
									highlightDrawable.draw(canvas);
									canvas.translate(-wordStart, 0);
		                        }
								pressedCandidate = suggestion;
								pressedIndex = j;
							 }
						}
						
	                	if (canvas != null) {
	                    		
	                    	// The baseline centers the text vertically. Because the paint is
	                    	// center-aligned, the x is the word's middle shifted right by half the
	                    	// label width, leaving room for the label drawn at its left.
	                    	if (AnyApplication.getSettings().isDirectDrawingEnabled()) {
			                        int y = (int) (height + candidatePaint.getTextSize() - candidatePaint.descent()) / 2;
			                        
			                        if (keyboard.isCandidatePagingMode())
		                        	{
			                        	canvas.drawText(nText, textOffset + wordStart, y, secondPaint);
		                        	}

		                        	canvas.drawText(suggestion, 0, suggLen, numberWidth / 2.0F + (wordWidth / 2 + wordStart), y, paint);
	                        }
	                        else {
	                    		// Otherwise the text is drawn through a center-aligned
	                    		// StaticLayout of the word's width, after translating the canvas
	                    		// to the text position and then translating back.
	                    		int y = (int) (height - candidatePaint.getTextSize() + candidatePaint.descent()) / 2;
	                    		float x = wordWidth / 2 + wordStart - hintPadding;
	                    		float textTop = y - bgPadding.bottom - bgPadding.top;
	                    		
	    	            		canvas.translate(x, textTop);

	    	            		TextPaint tPaint = new TextPaint(paint);
	    	                    StaticLayout sl = new StaticLayout(suggestion, tPaint, wordWidth, Layout.Alignment.ALIGN_CENTER, 0.0F, 0.0F, false);

	                		    sl.draw(canvas);
	                    		canvas.translate(-x, -textTop);
	                        }

	                        paint.setColor(otherColor);
	                        // The divider is shifted left by half its width so it straddles the
	                        // right boundary of the word.
	                        canvas.translate(wordStart + wordWidth - dividerHalfWidth, 0);
	                        if (count > 1 && !locked) {
	                            canvas.translate(0, top);
	                            this.dividerDrawable.draw(canvas);
	                            canvas.translate(0, -top);
	                        }
	                        canvas.translate(-wordStart - wordWidth + dividerHalfWidth, 0);
	                    }

	                    paint.setTypeface(Typeface.DEFAULT);
	                    startX += wordWidth;
	                    numIndex++;
                    	}
                }
            	
            }
        }

        // Scrolling moves 20 px per frame toward the target and snaps to it when the next step
        // would overshoot. For example, from 0 toward 50 it goes 20, 40, then 50. The invalidate
        // call keeps frames coming until the target is reached.
        contentWidth = startX;
        if (scrollTarget != scrollX) {
            int next = getScrollX();
            if (scrollTarget > next) {
                next += 20;
                if (next >= scrollTarget) {
                    scrollTo(scrollTarget, getScrollY());
                    requestLayout();
                } else
                    scrollTo(next, getScrollY());
            } else {
                next -= 20;
                if (next <= scrollTarget) {
                    scrollTo(scrollTarget, getScrollY());
                    requestLayout();
                } else
                    scrollTo(next, getScrollY());
            }
            invalidate();
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For example, a width of 540 gives 60 px columns for paging-mode layout.
        columnWidth = w / 9;

    }

    /**
     * picked is an index within the visible page. The page number is the scroll divided by the
     * width, and lineBreaks[page-1] gives that page's first list index. For example, with width
     * 540, scroll 1080 and breaks [4, 9], picked 2 maps to index 11. An index past the end is
     * ignored.
     */
    public final void pickCandidate(int picked){
        int page = getScrollX() / getWidth();
        int pickWhere =0;
        if(!lineBreaks.isEmpty() && page>0 ){
            pickWhere =(Integer)lineBreaks.get(page-1);            
        }         
        pickWhere = pickWhere+picked;
        
        if(pickWhere+1 > candidates.size())
            return;
        String text =candidates.get(pickWhere).toString();
        keyboard.pickSuggestion(pickWhere, text);
        wordPicked = true;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events consumed by the gesture detector stop here. Every event is reported as handled by
        // returning true.
        if (!gestureDetector.onTouchEvent(event)) {
            int action = event.getAction();
            int x = (int) event.getX();
            int y = (int) event.getY();
            touchX = x;

            switch (action) {
                // Records the press and redraws, so onDraw finds the item under the finger and
                // draws its highlight.
                case MotionEvent.ACTION_DOWN:
                    isPressed = true;
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Sliding to or above the top edge commits the pressed item at once, and the
                    // pressed state is cleared so the later release commits nothing more.
                    if (y <= 0) {
                        if (pressedCandidate != null) {
                            if (!allowAutoAdd) {
                                DictionaryHub.onWordPicked((CharSequence) candidates.get(0), pressedCandidate );
                            }

                            // Key hints send their parsed key code to the service; words are
                            // picked by their list index.
                            if (pressedCandidate.toString().startsWith(keyPrefix)){
                                String key = pressedCandidate.subSequence(
                                		keyPrefix.length(), pressedCandidate.length()).toString();
                                int keyCode = Integer.parseInt(key);                            
                                keyboard.onKey(keyCode, null, -1, null, false);
                            }else{
                                keyboard.pickSuggestion(pressedIndex, pressedCandidate);                                
                                wordPicked = true;
                            }
                            pressedCandidate = null;
                            pressedIndex = -1;
                        }
                    }
                    break;
                // Release commits the pressed item unless selection is locked or the view is
                // locked, then clears the press and redraws.
                case MotionEvent.ACTION_UP:
                    if (!selectionLocked) {
                        if (pressedCandidate != null && !locked){
                            if (!allowAutoAdd) {
                            	DictionaryHub.onWordPicked( (CharSequence) candidates.get(0), pressedCandidate );
                            }
                            if (pressedCandidate.toString().startsWith(keyPrefix)){
                                String key = pressedCandidate.subSequence(
                                		keyPrefix.length(), pressedCandidate.length()).toString();
                                int keyCode = Integer.parseInt(key);   
                                keyboard.onKey(keyCode, null, -1, null, false);
                            }else{
                                keyboard.pickSuggestion(pressedIndex, pressedCandidate);                                
                                wordPicked = true;
                            }
                        }
                    }
                    isPressed = false;
                    pressedCandidate = null;
                    pressedIndex = -1;
                    requestLayout();
                    invalidate();
                    break;

            }

        }
        return true;
    }
}
