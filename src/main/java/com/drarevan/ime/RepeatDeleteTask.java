package com.drarevan.ime;

import android.inputmethodservice.Keyboard;
import android.view.KeyEvent;

public final class RepeatDeleteTask implements Runnable {

    final HandwritingPopup popup;

    public RepeatDeleteTask(HandwritingPopup popupIn) {
        popup = popupIn;
    }


    /**
     * Sends one delete, waits 300 ms, then sends one every 100 ms
     * until repeating clears or a new press takes over. A one-second hold sends 8, and feedback
     * plays only once.
     */
    @Override
    public final void run() {
        popup.keyboard.sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
        KeyFeedback.getInstance(popup.keyboard.getApplicationContext()).playFeedback(Keyboard.KEYCODE_DELETE);
        try {
            Thread.sleep(300L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        while (popup.repeating && popup.repeatTask == this) {
            popup.keyboard.sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);


            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
