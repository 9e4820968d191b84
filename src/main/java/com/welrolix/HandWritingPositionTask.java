/*
 * Sizes and shows the docked handwriting popup after the keyboard view has been laid out; the
 * handler posts this task from showHandWriting. The popup takes the display width and the keyboard
 * view's height and is offset by the candidates container's height. If clearSuggestions set the
 * handler's pendingReposition flag, the popup is resized once and the flag is cleared. The popup
 * is shown only while the keyboard view is on screen and the handwriting keyboard is still
 * current.
 */
package com.welrolix;

import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;

import com.quavatec.android.welrolix.R;
import com.welrolix.keyboards.views.AnyKeyboardView;

final class HandWritingPositionTask implements Runnable {
    final HandWritingInputHandler handler;
    final AnyKeyboardView anchorView;

    HandWritingPositionTask(HandWritingInputHandler handler,
            AnyKeyboardView anchorView) {
        this.handler = handler;
        this.anchorView = anchorView;
    }

    @Override
    public final void run() {
        int inputHeight = this.handler.ime.getCandidatesContainer().getHeight();
        // "window" is Context.WINDOW_SERVICE.
        Display display = ((WindowManager) this.handler.ime
                .getSystemService("window")).getDefaultDisplay();
        if (this.handler.handWritingWindow == null) {
            this.handler.createWindows();
        }
        int displayWidth = display.getWidth();
        this.handler.handWritingWindow.setWidth(displayWidth);
        int viewHeight = this.anchorView.getHeight();
        this.handler.handWritingWindow.setHeight(viewHeight);
        if (this.handler.pendingReposition) {
            int[] size = { 0, 0 };
            size[0] = displayWidth;
            size[1] = viewHeight;
            // size holds width then height, for example {1080, 600}.
            this.handler.handWritingWindow.resize(size);
            this.handler.pendingReposition = false;
        }
        // When the keyboard view is not shown, or another keyboard took over since this was
        // posted, the sizes are still set but the popup is not displayed.
        if (this.anchorView.isShown()
                && AnySoftKeyboard.getCurrentKeyboard().getNameResId() == R.string.handwriting) {
            // The y offset is the candidates height. With candidates 100 and view 600, the popup
            // occupies 100 to 700, below the candidates area.
            this.handler.handWritingWindow.showAt(this.handler.ime.getKeyboardView(),
                    Gravity.TOP | Gravity.LEFT, inputHeight);
            this.handler.handWritingWindow.update(0, inputHeight, displayWidth,
                    viewHeight);
        }
    }
}
