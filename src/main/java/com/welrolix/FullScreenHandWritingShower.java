/*
 * Shows the handler's full-screen handwriting popup once the keyboard view's message queue runs
 * this task, so the view and the candidates area already have their laid-out heights. The popup is
 * sized to the whole default display and offset upward so that its bottom edge lines up with the
 * bottom of the candidates area plus the keyboard view. The handler's popups are read, and created
 * if needed. The keyboard view is hidden only when both measured heights are positive.
 */
package com.welrolix;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.quavatec.android.welrolix.R;
import com.welrolix.keyboards.views.AnyKeyboardView;

/**
 * Shows a window the size of the whole display and hides the keyboard view.
 */
final class FullScreenHandWritingShower implements Runnable {
    /**
     * Supplies the input method service and the shared fullScreenWindow that this task sizes and
     * shows.
     */
    final HandWritingInputHandler handler;
    /**
     * The keyboard view this task was posted to; its height and its window are used to place the
     * popup.
     */
    final AnyKeyboardView anchorView;

    FullScreenHandWritingShower(HandWritingInputHandler handler,
            AnyKeyboardView anchorView) {
        this.handler = handler;
        this.anchorView = anchorView;
    }

    @Override
    public final void run() {
        // Another keyboard took over since this was posted.
        if (AnySoftKeyboard.getCurrentKeyboard().getNameResId() != R.string.handwriting) {
            return;
        }
        // "window" is the value of Context.WINDOW_SERVICE, so this cast yields the WindowManager.
        WindowManager wm = (WindowManager) this.handler.ime
                .getSystemService("window");
        int displayWidth = wm.getDefaultDisplay().getWidth();
        int displayHeight = wm.getDefaultDisplay().getHeight();
        Drawable bgDrawable = this.handler.ime.getBaseContext().getResources()
                .getDrawable(R.drawable.fullColor);
        // Height of the candidates container, which sits above the keyboard view.
        int inputHeight = this.handler.ime.getCandidatesContainer().getHeight();
        int viewHeight = this.anchorView.getHeight();
        // createWindows only fills fields that are null, so this leaves an existing docked popup
        // untouched.
        if (this.handler.fullScreenWindow == null) {
            this.handler.createWindows();
        }
        this.handler.fullScreenWindow.setClippingEnabled(false);
        this.handler.fullScreenWindow.setWidth(displayWidth);
        this.handler.fullScreenWindow.setHeight(displayHeight);
        this.handler.fullScreenWindow.setBackgroundDrawable(bgDrawable);
        // The heights were read before the keyboard view was hidden. If either is zero, the window
        // is not shown, and the keyboard stays shown.
        if (viewHeight > 0 && inputHeight > 0) {
            this.handler.ime.setKeyboardViewVisibility(View.GONE);
            try {
                // Offset that makes the popup's bottom (location + displayHeight) equal viewHeight
                // + inputHeight. For example, with view 600, candidates 100 and display 1920,
                // location is -1220, and the popup spans -1220 to 700.
                int location = viewHeight + inputHeight - displayHeight;
                this.handler.fullScreenWindow.showAtLocation(this.anchorView,
                        Gravity.TOP | Gravity.LEFT, 0, location);
                this.handler.fullScreenWindow.update(0, location, displayWidth,
                        displayHeight);
            } catch (Exception e) {
                // A failure to show is only logged; the keyboard view has already been set to GONE
                // at this point.
                Log.e(HandWritingInputHandler.TAG,
                        "show fullscreen handwriting window: " + e);
            }
        }
    }
}
