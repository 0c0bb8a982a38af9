/*
 * Samples the recorder's amplitude, hands it to updateVolumeLevel, then posts
 * activity.recordRunnable on uiHandler again after 300 ms.
 */
package com.alnerio.ispace;

final class ChatTickRunnable implements Runnable {
    ChatTickRunnable(ChatActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        double amplitude = activity.voiceRecorder.getAmplitude();
        activity.updateVolumeLevel(amplitude);
        activity.uiHandler.postDelayed(activity.recordRunnable, 300L);
    }

    final ChatActivity activity;
}
