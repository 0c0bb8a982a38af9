/*
 * Hides the send panel and the recording overlay and clears sendingFlag, which lets
 * ShowButtonRunnable switch back to the input panel.
 */
package com.alnerio.ispace;

import android.view.View;

final class HideViewsAfterLoadRunnable implements Runnable {
    HideViewsAfterLoadRunnable(ChatActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        activity.sendPanel.setVisibility(View.GONE);
        activity.recordingOverlay.setVisibility(View.GONE);
        activity.sendingFlag = false;
    }

    final ChatActivity activity;
}
