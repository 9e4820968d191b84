/*
 * Builds the keyboard service's handwriting popup and keeps its writing view sized to it. The main
 * constructor picks a themed layout from the saved theme key, turns writing off in the view and
 * gives this popup to one listener per button. Those listeners reach the keyboard through the
 * keyboard field, and the repeating-delete listener and task share repeating and repeatTask across
 * threads. The byte constructor inflates a full-screen layout with writing on and no buttons, so
 * showAt and resize, which size deleteButton and periodButton, need a popup from the main
 * constructor.
 */
package com.drarevan.ime;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.tordavel.MyView;
import com.quavatec.android.welrolix.R;
import com.welrolix.AnySoftKeyboard;

/**
 * 手写输入UI
 */
public final class HandwritingPopup extends PopupWindow {

    /**
     * Set from the construction context; listeners use it to send keys, commit composing text and
     * read the last key code of the keyboard view.
     */
    AnySoftKeyboard keyboard;
    ViewGroup contentView;
    MyView handwritingView;
    ImageButton languageButton;
    ImageButton newlineButton;
    ImageButton deleteButton;

    ImageButton repeatDeleteButton;
    /**
     * Set true when repeatDeleteButton goes down and false on release or cancel; RepeatDeleteTask
     * polls it from its own thread to know when to stop.
     */
    boolean repeating = false;
    /** The task of the latest press of the repeating delete button. */
    RepeatDeleteTask repeatTask;
    ImageButton commaButton;
    ImageButton periodButton;
    ImageButton spaceButton;
    ImageButton closeButton;


    @SuppressWarnings("deprecation")
    public HandwritingPopup(Context context) {

        super(context);
        // Throws ClassCastException unless the context is the keyboard service itself.
        keyboard = (AnySoftKeyboard) context;

        // 创建内容视图
        final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing preference falls back to the default theme key resource.
        String themeKey = defaultSharedPreferences.getString("settings_key_keyboard_theme_key",
                    context.getResources().getString(R.string.settings_default_keyboard_theme_key));
        boolean woodTheme = themeKey.equals(context.getResources()
                .getString(R.string.settings_select_keyboard_theme_key_2));
        boolean pinkTheme = themeKey.equals(context.getResources()
                .getString(R.string.settings_select_keyboard_theme_key_4));
        boolean brownTheme = themeKey.equals(context.getResources()
                .getString(R.string.settings_select_keyboard_theme_key_3));
        boolean blackTheme = themeKey.equals(context.getResources()
                .getString(R.string.settings_select_keyboard_theme_key));
        boolean purpleTheme = themeKey.equals(context.getResources()
                .getString(R.string.settings_select_keyboard_theme_key_6));
        // The first matching flag wins; any key that matches none of the five gets the plain
        // handwriting layout.
        if (woodTheme) {
            contentView = (ViewGroup) keyboard.getLayoutInflater().inflate(
                    R.layout.handwriting_wood, null);
        } else if (pinkTheme) {
            contentView = (ViewGroup) keyboard.getLayoutInflater().inflate(
                    R.layout.handwriting_pink, null);

        } else if (brownTheme) {
            contentView = (ViewGroup) keyboard.getLayoutInflater().inflate(
                    R.layout.handwriting_leather, null);
        } else if (blackTheme) {
            contentView = (ViewGroup) keyboard.getLayoutInflater().inflate(
                    R.layout.handwriting_black, null);
        } else if (purpleTheme) {
            contentView = (ViewGroup) keyboard.getLayoutInflater().inflate(
                    R.layout.handwriting_purple, null);
        } else {
            contentView = (ViewGroup) keyboard.getLayoutInflater().inflate(
                    R.layout.handwriting, null);
        }
        setContentView(contentView);

        // 得到书写区域
        handwritingView = (MyView) contentView.findViewById(R.id.hwView);
        // Writing is off in this docked popup; only the full-screen constructor turns it on.
        handwritingView.setHandwritingEnabled(false);

        // 得到语言切换按钮并设置监听器
        languageButton = (ImageButton) contentView.findViewById(R.id.hwBtn1);
        languageButton.setOnClickListener(new LanguageClickListener(this));
        languageButton.setOnLongClickListener(new LanguageLongClickListener(this));

        // 得到回车按钮并设置监听器
        newlineButton = (ImageButton) contentView.findViewById(R.id.hwBtn3);
        newlineButton.setOnClickListener(new NewlineClickListener(this));
        newlineButton.setOnLongClickListener(new NewlineLongClickListener(this));


        // 得到退格按钮并设置监听器
        deleteButton = (ImageButton) contentView.findViewById(R.id.hwBtn4);
        deleteButton.setOnClickListener(new DeleteClickListener(this));

        // 得到退格按钮并设置监听器
        repeatDeleteButton = (ImageButton) contentView.findViewById(R.id.hwBtn5);
        // Handled as a touch rather than a click so deletion can repeat while held; the listener
        // returns false, leaving the button its normal press handling.
        repeatDeleteButton.setOnTouchListener(new RepeatDeleteTouchListener(this));

        commaButton = (ImageButton) contentView.findViewById(R.id.hwBtn6);

        commaButton.setOnClickListener(new CommaClickListener(this));

        periodButton = (ImageButton) contentView.findViewById(R.id.hwBtn7);
        periodButton.setOnClickListener(new PeriodClickListener(this));

        spaceButton = (ImageButton) contentView.findViewById(R.id.hwBtn8);
        spaceButton.setOnClickListener(new SpaceClickListener(this));

        closeButton = (ImageButton) contentView.findViewById(R.id.hwBtn9);
        closeButton.setOnClickListener(new CloseClickListener(this));

        // 设置背景
        setBackgroundDrawable(new ColorDrawable(Color.rgb(204, 204, 204)));
    }

    /**
     * The byte argument is never read; it only selects this overload.
     */
    public HandwritingPopup(Context context, byte second) {
        super(context);

        keyboard = (AnySoftKeyboard) context;
        // Only the writing view is looked up here, so every button field stays null.
        contentView = (ViewGroup) keyboard.getLayoutInflater().inflate(R.layout.handwriting_fs, null);
        setContentView(contentView);

        // 得到书写区域
        handwritingView = (MyView) contentView.findViewById(R.id.fullView);
        handwritingView.setHandwritingEnabled(true);
    }

    public final void resetHandwriting() {

        if (handwritingView != null) {
            handwritingView.updateStrokeColor();
            handwritingView.updateStrokeWidth();
        }
    }

    /**
     * Shows the popup at gravity and y over parent (its size is set before), sizes the delete and
     * period buttons to a sixth of the popup width, then stretches the writing view over the whole
     * popup.
     */
    public final void showAt(View parent, int gravity, int y) {

        // The x offset is always 0, and the popup must be sized before this call because the sizes
        // below come from getWidth and getHeight.
        showAtLocation(parent, gravity, 0, y);

        // 设置按钮宽度
        ViewGroup.LayoutParams params = deleteButton.getLayoutParams();
        // Integer division: a 725-pixel popup gives 725 / 6 = 120-pixel buttons.
        params.width = getWidth() / 6;
        deleteButton.setLayoutParams(params);

        ViewGroup.LayoutParams params1 = periodButton.getLayoutParams();
        params1.width = getWidth() / 6;
        periodButton.setLayoutParams(params1);

        // 设置书写区域大小
        ViewGroup.LayoutParams params0 = handwritingView.getLayoutParams();
        params0.height = getHeight();
        params0.width = getWidth();
        handwritingView.setLayoutParams(params0);

        // Redraw and re-measure so the new layout params take effect.
        handwritingView.invalidate();
        handwritingView.requestLayout();
    }

    public final void resize(int[] size) {
        // A hidden popup is left as is; size must hold the width at index 0 and the height at
        // index 1.
        if (isShowing()) {
            // Goes through the update override below, which also stretches the writing view to the
            // new size.
            update(size[0], size[1]);
            handwritingView.requestLayout();

            ViewGroup.LayoutParams params = deleteButton.getLayoutParams();
            // Same one-sixth width rule as showAt, taken from the requested width rather than
            // getWidth.
            params.width = size[0] / 6;
            deleteButton.setLayoutParams(params);

            ViewGroup.LayoutParams params1 = periodButton.getLayoutParams();
            params1.width = size[0] / 6;
            periodButton.setLayoutParams(params1);
            periodButton.requestLayout();
        }
    }

    @Override
    public final void update(int width, int height) {
        super.update(width, height);
        // Reading getWidth and getHeight after super.update gives the writing view the size the
        // popup now has.
        ViewGroup.LayoutParams layoutParams = handwritingView.getLayoutParams();
        layoutParams.height = getHeight();
        layoutParams.width = getWidth();
        handwritingView.setLayoutParams(layoutParams);
        handwritingView.requestLayout();
    }
}
