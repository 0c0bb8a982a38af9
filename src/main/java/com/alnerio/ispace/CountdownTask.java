/*
 * Timer tick that runs on the Timer's thread and posts a message with what=1 to the activity's
 * tickHandler, so any view change is made in that handler, not here.
 */
package com.alnerio.ispace;

import android.os.Message;

import java.util.TimerTask;

final class CountdownTask extends TimerTask {
    final PhoneBindAuthActivity activity;

    CountdownTask(PhoneBindAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Each tick takes a new Message because one already handed to sendMessage is in use by the
        // queue.
        if (this.activity.pendingMessage == null) {
            this.activity.pendingMessage = new Message();
        } else {
            this.activity.pendingMessage = Message.obtain();
        }

        this.activity.pendingMessage.what = 1;
        this.activity.tickHandler.sendMessage(this.activity.pendingMessage);
    }
}
