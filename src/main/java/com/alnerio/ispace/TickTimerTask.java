/*
 * Timer task that forwards each tick to pollHandler as a what 1 message, moving the work from the
 * timer thread to the handler's thread.
 */
package com.alnerio.ispace;

import android.os.Message;

import java.util.TimerTask;

final class TickTimerTask extends TimerTask {
    TickTimerTask(ChatActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        // The first tick allocates a Message; later ticks take one from Message.obtain().
        if(activity.pollMessage == null) {
            activity.pollMessage = new Message();
        } else {
            activity.pollMessage = Message.obtain();
        }
        activity.pollMessage.what = 1;
        activity.pollHandler.sendMessage(activity.pollMessage);
    }

    final ChatActivity activity;
}
