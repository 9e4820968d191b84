package com.drarevan.ime;

import android.view.MotionEvent;
import android.view.View;

final class RepeatDeleteTouchListener implements View.OnTouchListener {

    final HandwritingPopup popup;

    RepeatDeleteTouchListener(HandwritingPopup popupIn) {
        popup = popupIn;
    }


    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The flag must be true before the thread starts, or the task's loop would stop after
            // its first delete. Each press starts a new thread, and the task of an earlier press
            // stops repeating.
            popup.repeating = true;
            popup.keyboard.onDeleteKeyPressed();
            final RepeatDeleteTask task = new RepeatDeleteTask(popup);
            popup.repeatTask = task;
            // 开启线程
            new Thread(task).start();
            // 清空之前的临时保存的总编码内容
            popup.keyboard.savedCode = "";
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            popup.repeating = false;
        }

        return false;
    }
}
