/*
 * Holds one keyboard's identity, its shift and alt state, and its key list, and answers
 * character-class questions for input handling. applyMetrics must run before the keys, height or
 * minimum width mean anything. It clears them, parses the layout resource, and places each key
 * left to right within rows stacked top to bottom. The shift, caps-lock and alt setters report
 * whether the state actually changed.
 */
package com.welrolix.keyboards;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.util.Xml;
import android.view.inputmethod.EditorInfo;

import com.quavatec.android.welrolix.R;
import com.quavatec.android.welrolix.StyleableAttrs;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A keyboard: its identity, its shift and alt state, the character classes the input handlers ask
 * about, and its keys, which applyMetrics parses from a layout XML and lays out. The layout is
 * Keyboard / Row / Key elements with android:keyWidth, keyHeight, horizontalGap, verticalGap
 * (widths may be %p of KeyMetrics.getKeyboardWidth()), rowEdgeFlags, keyboardMode (a row is kept
 * only when it has none or the keyboard's mode), codes, keyLabel, keyIcon, iconPreview,
 * keyOutputText, popupKeyboard, popupCharacters, keyEdgeFlags, isModifier, isRepeatable and
 * background, plus the app's longPressCode, composeCode, actionCode and actionLabel. Every key is
 * an ActionKey.
 */
public class Keyboard {

    /**
     * Punctuation counted as separators; a space is not among them, so isSeparator(' ') is false.
     */
    private static final String SEPARATORS = ".,;:!?\uff0c\u3002\uff1b\uff1a\uff01\uff1f\u3001";

    final Context context;
    private final int xmlResId;
    private final int landscapeXmlResId;
    private final String keyboardId;
    private final int nameResId;
    private final String name;
    private final int mode;
    private final String shortName;
    private final String localeName;
    /**
     * Both fields are package-visible so InputLanguage can replace these defaults after
     * construction.
     */
    String prefId;
    String dictionaryLanguage = "en";

    /**
     * Filled only by applyMetrics; getKeys returns this list itself, not a copy.
     */
    final List<Key> keys = new ArrayList<Key>();
    /**
     * Both stay zero until applyMetrics runs; minWidth is the rightmost key edge seen in any kept
     * row.
     */
    int height;
    int minWidth;
    private boolean shifted, shiftLocked, alt;

    public Keyboard(Context context, int xmlResId, int landscapeXmlResId, String keyboardId, int nameResId,
            int mode, String shortName, String localeName) {
        this.context = context;
        this.xmlResId = xmlResId;
        this.landscapeXmlResId = landscapeXmlResId;
        this.keyboardId = keyboardId;
        this.nameResId = nameResId;
        // A name resource of 0 gives an empty name instead of a lookup.
        this.name = nameResId != 0 ? context.getString(nameResId) : "";
        this.mode = mode;
        this.shortName = shortName;
        this.localeName = localeName;
        // The preference id starts as the keyboard id until a caller overrides it.
        this.prefId = keyboardId;
    }

    public static boolean isSeparator(char c) {
        return SEPARATORS.indexOf(c) >= 0;
    }

    /** Parses the layout (the landscape one in landscape) and places its keys with these metrics. */
    public void applyMetrics(KeyMetrics metrics) {
        final Resources res = context.getResources();
        final int width = metrics.getKeyboardWidth();
        // These defaults apply before the layout's own values: a 1080-pixel keyboard starts with
        // 108-pixel keys and the metrics' height and gaps.
        int keyWidth = width / 10;
        int keyHeight = metrics.getKeyHeight();
        int horizontalGap = (int) metrics.getHorizontalGap();
        int verticalGap = (int) metrics.getVerticalGap();
        int x = 0;
        int y = 0;
        KeyboardContext row = null;
        boolean skipRow = false;
        keys.clear();
        minWidth = 0;
        // The orientation is read from the current configuration on every call, so calling again
        // after a rotation parses the other layout.
        final XmlResourceParser parser = res.getXml(
                res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? landscapeXmlResId : xmlResId);
        try {
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // Closing a kept row advances y by the row's default height plus the vertical gap,
                // whatever its keys' heights; skipped rows add nothing. Two 50-pixel rows with
                // 5-pixel gaps end at y 110.
                if (event == XmlPullParser.END_TAG && parser.getName().equals("Row") && !skipRow) {
                    y += row.defaultHeight + verticalGap;
                }
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                final String tag = parser.getName();
                final AttributeSet attrs = Xml.asAttributeSet(parser);
                final TypedArray a = res.obtainAttributes(attrs, StyleableAttrs.popupAttrs);
                if (tag.equals("Keyboard")) {
                    // Keyboard-level attributes replace the defaults that every later row
                    // inherits; indices 0 to 3 are width, height, horizontal gap and vertical gap.
                    keyWidth = size(a, 0, width, keyWidth);
                    keyHeight = size(a, 1, width, keyHeight);
                    horizontalGap = size(a, 2, width, horizontalGap);
                    verticalGap = size(a, 3, width, verticalGap);
                } else if (tag.equals("Row")) {
                    row = new KeyboardContext(this);
                    row.defaultWidth = size(a, 0, width, keyWidth);
                    row.defaultHeight = size(a, 1, width, keyHeight);
                    row.defaultGap = size(a, 2, width, horizontalGap);
                    final TypedArray r = res.obtainAttributes(attrs, StyleableAttrs.dialogAttrs);
                    // A row's mode attribute is a resource id of an integer. The row is skipped
                    // when that integer differs from this keyboard's mode; rows without the
                    // attribute are always kept.
                    row.rowEdgeFlags = r.getInt(0, 0);
                    final int rowMode = r.getResourceId(1, 0);
                    skipRow = rowMode != 0 && res.getInteger(rowMode) != mode;
                    r.recycle();
                    // Each row starts again at the left edge.
                    x = 0;
                } else if (tag.equals("Key") && !skipRow) {
                    final ActionKey key = new ActionKey(row, metrics);
                    key.width = size(a, 0, width, key.width);
                    key.height = size(a, 1, width, (int) key.height);
                    key.gap = size(a, 2, width, key.gap);
                    readKey(res.obtainAttributes(attrs, StyleableAttrs.settingsAttrs), key);
                    // The gap comes before the key: with gap 10 and width 100, the first key spans
                    // x 10 to 110, and the next starts after its own gap.
                    x += key.gap;
                    key.x = x;
                    key.y = y;
                    x += key.width;
                    minWidth = Math.max(minWidth, x);
                    keys.add(key);
                }
                a.recycle();
            }
        } catch (Exception e) {
            // A failure anywhere aborts the parse; keys added before it stay in the list.
            throw new IllegalStateException("bad keyboard layout " + res.getResourceName(xmlResId), e);
        } finally {
            parser.close();
        }
        // Drops the last row's trailing gap; with no kept rows y is 0, and the height stays 0
        // rather than going negative.
        height = Math.max(0, y - verticalGap);
    }

    /** A dimension, or a fraction (%p) of base, or def when the attribute is absent. */
    private static int size(TypedArray a, int index, int base, int def) {
        // A fraction resolves against base, so 10%p of a 1080-pixel keyboard is 108, rounded to
        // the nearest pixel; any other value is read as a dimension.
        final TypedValue value = a.peekValue(index);
        if (value == null) {
            return def;
        }
        if (value.type == TypedValue.TYPE_FRACTION) {
            return Math.round(a.getFraction(index, base, base, def));
        }
        return a.getDimensionPixelOffset(index, def);
    }

    /** Reads the Key attributes (StyleableAttrs.settingsAttrs) into the key. */
    private static void readKey(TypedArray a, ActionKey key) {
        key.background = a.getDrawable(0);
        final TypedValue codes = a.peekValue(1);
        if (codes != null && codes.type == TypedValue.TYPE_STRING) {
            // A string code list such as "97,98" becomes {97, 98}; a plain integer becomes a
            // single code.
            final String[] parts = codes.string.toString().split(",");
            key.codes = new int[parts.length];
            for (int i = 0; i < parts.length; i++) {
                key.codes[i] = Integer.parseInt(parts[i].trim());
            }
        } else if (codes != null) {
            key.codes = new int[] { codes.data };
        }
        key.popupResId = a.getResourceId(2, 0);
        key.popupCharacters = a.getText(3);
        // Key edge flags are added to the row's flags, never replacing them.
        key.edgeFlags |= a.getInt(4, 0);
        key.modifier = a.getBoolean(5, false);
        key.repeatable = a.getBoolean(7, false);
        key.iconPreview = a.getDrawable(8);
        key.text = a.getText(9);
        key.label = a.getText(10);
        key.icon = a.getDrawable(11);
        key.longPressCode = a.getInt(13, 0);
        key.composeCode = a.getText(14);
        key.actionCode = a.getInt(15, 0);
        key.actionLabel = a.getText(16);
        a.recycle();
        // a popup opens only for a key with a popup resource; characters use the template
        if (key.popupCharacters != null && key.popupResId == 0) {
            key.popupResId = R.xml.popup_template;
        }
        if (key.codes == null) {
            // Without codes the key outputs the first char of its label, else of its text, else 0,
            // so a key labelled "Ok" gets code 79.
            final CharSequence source = !TextUtils.isEmpty(key.label) ? key.label : key.text;
            key.codes = new int[] { TextUtils.isEmpty(source) ? 0 : source.charAt(0) };
        }
    }

    public void applyEditorInfo(EditorInfo editorInfo) {
    }

    public int getHeight() {
        return height;
    }

    public int getMinWidth() {
        return minWidth;
    }

    public List<Key> getKeys() {
        return keys;
    }

    /** Indices of all keys, nearest centre first. */
    public int[] getNearestKeys(final int x, final int y) {
        // Sorts every key, not a nearby subset, by squared distance to its centre; object sorting
        // is stable, so ties keep index order.
        final Integer[] order = new Integer[keys.size()];
        for (int i = 0; i < order.length; i++) {
            order[i] = i;
        }
        Arrays.sort(order, (a, b) -> keys.get(a).distance(x, y) - keys.get(b).distance(x, y));
        final int[] result = new int[order.length];
        for (int i = 0; i < order.length; i++) {
            result[i] = order[i];
        }
        return result;
    }

    public String getKeyboardId() {
        return keyboardId;
    }

    public String getName() {
        return name;
    }

    public String getKeyboardPrefId() {
        return prefId;
    }

    public String getKeyboardShortName() {
        return shortName;
    }

    /** "Symbol" for the symbol, number and emoji layouts. */
    public String getKeyboardType() {
        // Follows isAlphabetKeyboard, which returns true in this class.
        return isAlphabetKeyboard() ? "Alphabet" : "Symbol";
    }

    /** "Latin" or "Unicode", the script of the keyboard's language. */
    public String getLocaleName() {
        return localeName;
    }

    public String getDefaultDictionaryLanguage() {
        return dictionaryLanguage;
    }

    public String getTypedText() {
        return keyboardId;
    }

    public int getMode() {
        return mode;
    }

    public int getNameResId() {
        return nameResId;
    }

    public boolean isAlphabetKeyboard() {
        return true;
    }

    public boolean isPermanent() {
        return true;
    }

    public boolean isShifted() {
        return shifted;
    }

    public boolean isShiftLocked() {
        return shiftLocked;
    }

    public boolean isAltActive() {
        return alt;
    }

    public boolean isAltLocked() {
        return false;
    }

    /** Turning shift off also ends caps lock. Returns whether anything changed. */
    public boolean setShifted(boolean shifted) {
        // Turning shift off while caps lock is on counts as a change even if shifted was already
        // false; setShifted(true) when already shifted returns false.
        final boolean changed = this.shifted != shifted || (!shifted && shiftLocked);
        this.shifted = shifted;
        if (!shifted) {
            shiftLocked = false;
        }
        return changed;
    }

    /** Caps lock: shifted until turned off. Returns whether anything changed. */
    public boolean setShiftLocked(boolean locked) {
        // Locking or unlocking always sets shifted to match, so unlocking also drops a plain
        // shift.
        final boolean changed = shiftLocked != locked || shifted != locked;
        shiftLocked = locked;
        shifted = locked;
        return changed;
    }

    public boolean setAlt(boolean alt) {
        final boolean changed = this.alt != alt;
        this.alt = alt;
        return changed;
    }

    /** A character that starts a composition: the code of a key marked with composeCode. */
    public boolean isInputChar(char c) {
        for (Key key : keys) {
            // Compares each composing key's first code as a char; keys without composeCode never
            // qualify, and all keys are scanned on each call.
            if (key.composeCode != null && (char) key.codes[0] == c) {
                return true;
            }
        }
        return false;
    }

    /** A character that continues a composition: an input character or the syllable separator. */
    public boolean isComposingChar(char c) {
        // The apostrophe counts even on layouts without such a key.
        return c == '\'' || isInputChar(c);
    }

    public boolean isWordCharacter(char c) {
        return Character.isLetter(c);
    }

    public boolean isInnerWordCharacter(char c) {
        // Apostrophe and hyphen may sit inside a word, so "don't" and "well-known" stay whole.
        return Character.isLetter(c) || c == '\'' || c == '-';
    }

    public boolean isPredictionSeparator(char c) {
        return isSeparator(c);
    }
}
