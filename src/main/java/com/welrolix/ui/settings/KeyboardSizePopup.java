/*
 * Full-screen popup that sets the keyboard height by dragging a line. applyLayout places the line
 * above the current keyboard and works out drag limits and label thresholds. onTouch moves and
 * relabels the line while the finger moves. On release it writes keyboard_size as 2, 3 or 4 and
 * dismisses itself. applyLayout must run after the keyboard is laid out and before any touch,
 * since limits and thresholds stay zero until then; the context must be an AnySoftKeyboard, as it
 * is cast to that type.
 */
package com.welrolix.ui.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.quavatec.android.welrolix.R;
import com.welrolix.AnySoftKeyboard;
import com.welrolix.keyboards.Key;

public final class KeyboardSizePopup extends PopupWindow implements View.OnTouchListener {
    float defaultKeyHeight;
    float keyHeight4;
    float keyHeight2;
    KbdSizeLine sizeLine;
    int margin;
    ViewGroup container;
    AnySoftKeyboard keyboard;
    float bottomOffset;
    float shortKeyboardHeight;
    float defaultKeyboardHeight;
    float tallKeyboardHeight;
    float lowerLimit;
    float upperLimit;
    private int keyboardSize = 3;
    private int screenWidth;
    private int screenHeight;
    private float lastTouchY;
    /**
     * Pixels the line moves per move event, whatever distance the finger actually travelled.
     */
    private int moveStep = 5;
    SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private float stepSize;
    private float upperThreshold;
    private float currentTouchY;
    private float lowerThreshold;
    public boolean changed = false;

    public KeyboardSizePopup(Context context) {
        super(context);
        super.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.fullColor));
        keyboard = (AnySoftKeyboard) context;
        container = (ViewGroup) keyboard.getLayoutInflater().inflate(R.layout.drawkbdline, null);
        setContentView(container);
        sizeLine = (KbdSizeLine) container.findViewById(R.id.lineview);
        sizeLine.setOnTouchListener(this);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The line turns red with one of two end labels when sliderY lies beyond either threshold, and
     * blue with the middle label otherwise; onTouch later turns the label text into the stored
     * size.
     */
    private void updateSizeLabel(float sliderY) {
        if (sliderY < upperThreshold) {
            sizeLine.lineColor = Color.RED;
            sizeLine.label = keyboard.getResources().getString(R.string.zuigao);
        } else if (sliderY > lowerThreshold) {
            sizeLine.lineColor = Color.RED;
            sizeLine.label = keyboard.getResources().getString(R.string.zuidi);
        } else {
            sizeLine.lineColor = Color.BLUE;
            sizeLine.label = keyboard.getResources().getString(R.string.moren);
        }
    }

    private static float getFirstKeyHeight() {
        return ((Key)AnySoftKeyboard.getInstance().getKeys().get(0)).height;
    }

    /** The keyboard's own height: a keyboard view that was just made is not laid out yet. */
    private int getKeyboardHeight() {
        return AnySoftKeyboard.getCurrentKeyboard().getHeight();
    }

    public final void applyLayout() {
        setHeight(screenHeight);
        setWidth(screenWidth);

        // A 25 dp gap rounded up to whole pixels; at density 2.0 this is 50.
        margin = (int) Math.ceil(25 * keyboard.getResources().getDisplayMetrics().density);
        // Screen Y of the line, placed margin pixels above the top of the candidate view stacked
        // on the keyboard.
        sizeLine.lineY = screenHeight - (getKeyboardHeight() + keyboard.getCandidateView().getHeight() + margin);
        keyboardSize = Integer.parseInt(prefs.getString("keyboard_size", "3"));

        if (keyboardSize != 3) {
            sizeLine.lineColor = Color.RED;
            if (keyboardSize > 3) {
                sizeLine.label = keyboard.getResources().getString(R.string.zuigao);
                keyHeight4 = keyboard.getKeyboardView().getHeight() + keyboard.getCandidateView().getHeight();
            } else {
                sizeLine.label = keyboard.getResources().getString(R.string.zuidi);
            }
        } else {
            sizeLine.lineColor = Color.BLUE;
            sizeLine.label = keyboard.getResources().getString(R.string.moren);
        }

        defaultKeyHeight = keyboard.getResources().getDimension(R.dimen.default_key_height);
        keyHeight4 = keyboard.getResources().getDimension(R.dimen.default_key_height4);
        keyHeight2 = keyboard.getResources().getDimension(R.dimen.default_key_height2);

        // Estimated row count, from the current keyboard height over the first key's height; it is
        // not rounded, so 500 and 120 give about 4.17.
        float rows = getKeyboardHeight() / getFirstKeyHeight();

        tallKeyboardHeight = keyHeight4 * rows;
        shortKeyboardHeight = keyHeight2 * rows;
        defaultKeyboardHeight = defaultKeyHeight * rows;
        bottomOffset = getKeyboardHeight() - rows * getFirstKeyHeight();
        // upperLimit is the largest Y the line may reach (short keyboard) and lowerLimit the
        // smallest (tall keyboard), when keyHeight2 is below keyHeight4. With a 1920 screen,
        // candidate view 100, margin 50, offset 0 and keyboard heights 300 and 500, the limits are
        // 1470 and 1270.
        upperLimit = screenHeight - (keyboard.getCandidateView().getHeight() + margin + shortKeyboardHeight + bottomOffset);
        lowerLimit = screenHeight - (keyboard.getCandidateView().getHeight() + margin + tallKeyboardHeight + bottomOffset);
        // The range is split into quarters: with those numbers stepSize is 50, so Y above 1420 or
        // below 1320 selects an end setting and the band between keeps the middle one.
        stepSize = (upperLimit - lowerLimit) / 4;
        lowerThreshold = upperLimit - stepSize;
        upperThreshold = lowerLimit + stepSize;
    }

    public final boolean onTouch(View v, MotionEvent ev) {
        currentTouchY = ev.getY();
        switch (ev.getAction()) {
        // Any action other than down and up, in practice a move, steps the line in the direction
        // the finger went.
        default:
            float delta = currentTouchY - lastTouchY;
            if(delta < 0.0F) {
                if(sizeLine.lineY >= lowerLimit) {
                    updateSizeLabel(sizeLine.lineY);
                    sizeLine.lineY -= moveStep;
                }
            } else if(delta > 0.0F && sizeLine.lineY <= upperLimit) {
                updateSizeLabel(sizeLine.lineY);
                sizeLine.lineY += moveStep;
            }
            sizeLine.invalidate();
            lastTouchY = currentTouchY;
            break;

        case MotionEvent.ACTION_DOWN:
            break;

        case MotionEvent.ACTION_UP:
            // The label, not the line position, decides the stored value, so this must stay in
            // step with the label choices in updateSizeLabel and applyLayout.
            editor = prefs.edit();
            String s = sizeLine.label;
            if (s.equals(keyboard.getResources().getString(R.string.zuigao))) {
                editor.putString("keyboard_size", "4");
            } else if (s.equals(keyboard.getResources().getString(R.string.zuidi))) {
                editor.putString("keyboard_size", "2");
            } else {
                editor.putString("keyboard_size", "3");
            }
            editor.commit();
            if (keyboard.isKeyboardVisible()) {
                keyboard.onKey(1123, null, -1, new int[] { 1123 }, false);
            }
            sizeLine.setVisibility(View.GONE);
            dismiss();
            break;
        }
        return true;
    }
}
