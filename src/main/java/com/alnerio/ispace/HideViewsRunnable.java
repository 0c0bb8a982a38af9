/*
 * Hides the send panel and the recording overlay, then clears sendingFlag, the same steps as
 * HideViewsAfterLoadRunnable.
 */
package com.alnerio.ispace;

import android.view.View;

final class HideViewsRunnable implements Runnable {
    HideViewsRunnable(ChatActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        activity.sendPanel.setVisibility(View.GONE);
        activity.recordingOverlay.setVisibility(View.GONE);
        activity.sendingFlag = false;
    }

    final ChatActivity activity;
}
