/*
 * Runs on the Timer's own thread and only posts a message with what = 1 to the window's handler,
 * which leaves any view work to that handler.
 */
package com.drarevan.ime;

import android.os.Message;

import java.util.TimerTask;

final class RefreshTask extends TimerTask {

    final CandidateWindow window;

    RefreshTask(CandidateWindow CandidateWindow) {
        window = CandidateWindow;
    }

    public final void run() {
        Message message = new Message();
        message.what = 1;
        window.handler.sendMessage(message);
    }
}
