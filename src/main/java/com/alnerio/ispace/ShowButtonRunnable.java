/*
 * Switches from the record panel back to the text input panel, but only when sendingFlag is false;
 * while it is true both panels stay as they are.
 */
package com.alnerio.ispace;

import android.view.View;

final class ShowButtonRunnable implements Runnable {
    ShowButtonRunnable(ChatActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        boolean flag = activity.sendingFlag;
        if(!flag) {
            activity.recordPanel.setVisibility(View.GONE);
            activity.inputPanel.setVisibility(View.VISIBLE);
        }
    }

    final ChatActivity activity;
}
