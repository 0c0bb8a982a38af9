/*
 * Handler for the record timer's tick messages (what 1); it is bound to the looper of the thread
 * that creates it. Each tick adds one to the fragment's tick count. Past the time limit it ends
 * the recording, closes the record dialog and opens the rename dialog. Otherwise it writes the
 * elapsed time as mm:ss into the dialog's timer text.
 */
package com.alnerio.ispace;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class RecordTimerHandler extends Handler {
	
	final RingtoneListFragment owner;
	
	RecordTimerHandler(RingtoneListFragment fragment) {
		this.owner = fragment;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:// one tick every 100 ms; recording stops after 120 seconds
				++owner.elapsedTicks;

				// Integer division by ten ticks per second: 1215 ticks give 121 seconds.
				int seconds  = (int) (owner.elapsedTicks / 10);
				// The test is strictly greater, so 02:00 is still shown, and the stop happens at
				// 1210 ticks.
				if (seconds > 120) {
					if (owner.recording) {
						owner.recording = false;
						owner.recorder.e();
						String file = owner.recorder.d();
					}
					owner.stopTimer();
					owner.recorder.b();
					if (owner.recordDialog != null && owner.recordDialog.isShowing()) {
						owner.recordDialog.dismiss();
					}
					owner.showRenameDialog();
					owner.pendingStop = false;
				}
				else {
					Integer timeMinutes;
					Integer timeSeconds;
					int tmin = seconds / 60;
					int tsec = seconds % 60;
					String min = new StringBuilder(String.valueOf(tmin)).toString();
					String sec = new StringBuilder(String.valueOf(tsec)).toString();
					// Pads to two digits: 65 seconds gives 1 and 5, shown as 01:05.
					if(tmin <= 9){
						timeMinutes = 0;
						min = timeMinutes + min;
					}
					if(tsec <= 9){
						timeSeconds = 0;
						sec = timeSeconds + sec;
					}
					try {
						owner.elapsedSeconds = seconds;
						owner.timeText = new StringBuilder(String.valueOf(min)).append(":").append(sec).toString();
						owner.timerText.setText(owner.timeText);
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("MyTimer onCreate", "Format string error.");
					}
				}
		}
		super.handleMessage(msg);
	}
	
}
