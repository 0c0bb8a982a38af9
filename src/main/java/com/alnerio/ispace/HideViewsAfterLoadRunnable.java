package com.alnerio.ispace;

final class HideViewsAfterLoadRunnable implements Runnable {
    HideViewsAfterLoadRunnable(ChatActivity activity) {
        this.activity = activity;
    }

    /**
     * Same steps as HideViewsRunnable: hide the send panel and overlay, then notify the activity.
     */
    public final void run() {
        activity.sendPanel.setVisibility(8);
        activity.recordingOverlay.setVisibility(8);
        activity.sendingFlag = false;
    }

    final ChatActivity activity;
}
