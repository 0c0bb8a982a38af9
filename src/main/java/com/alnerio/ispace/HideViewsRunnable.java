package com.alnerio.ispace;

final class HideViewsRunnable implements Runnable {
    HideViewsRunnable(ChatActivity activity) {
        this.activity = activity;
    }

    /**
     * Hides the send panel and overlay (GONE) before notifying the activity.
     */
    public final void run() {
        activity.sendPanel.setVisibility(8);
        activity.recordingOverlay.setVisibility(8);
        activity.sendingFlag = false;
    }

    final ChatActivity activity;
}
