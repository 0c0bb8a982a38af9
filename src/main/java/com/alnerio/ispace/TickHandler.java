/*
 * Handles what 1 tick messages for voice recording on the handler's thread, counting ticks and
 * measuring elapsed time, then stopping the recorder and showing the options dialog at the limit.
 */
package com.alnerio.ispace;

import android.os.Handler;
import android.os.Message;

final class TickHandler extends Handler {
    TickHandler(ChatActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message message) {
        switch(message.what) {
        case 1:
            activity.lastCount = 1 + activity.lastCount;
            long l = activity.lastCount;
            activity.recordEndTime = System.currentTimeMillis();
            // Elapsed time in whole seconds by integer division; e.g. 20999 ms gives 20 and stops,
            // while 19999 ms gives 19 and recording goes on.
            activity.voiceDuration = (int)((activity.recordEndTime - activity.recordStartTime) / 1000L);
            // recordings are capped at 20 seconds
            if(activity.voiceDuration >= 20) {
                // stopRecording runs only while recording is set, and that flag is cleared first;
                // cancelTimer then runs before the recorder is released.
                if(activity.recording) {
                    activity.recording = false;
                    activity.voiceRecorder.stopRecording();
                }
                activity.cancelTimer();
                activity.voiceRecorder.release();
                activity.showOptionsDialog();
            }
            break;
        }
        super.handleMessage(message);
    }

    final ChatActivity activity;
}
