package com.drarevan.ime;

public final class RepeatDeleteTask implements Runnable {

    final HandwritingPopup popup;

    public RepeatDeleteTask(HandwritingPopup popupIn) {
        popup = popupIn;
    }


    /**
     * Sends one delete (67 is KeyEvent.KEYCODE_DEL), waits 300 ms, then sends one every 100 ms
     * until repeating clears or a new press takes over. A one-second hold sends 8, and feedback
     * plays only once.
     */
    @Override
    public final void run() {
        popup.keyboard.sendDownUpKeyEvents(67);
        KeyFeedback.getInstance(popup.keyboard.getApplicationContext()).playFeedback(-5);
        try {
            Thread.sleep(300L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        while (popup.repeating && popup.repeatTask == this) {
            popup.keyboard.sendDownUpKeyEvents(67);


            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
