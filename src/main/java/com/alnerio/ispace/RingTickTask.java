package com.alnerio.ispace;

import android.os.Message;

import java.util.TimerTask;

final class RingTickTask extends TimerTask {
	final AlarmRingsActivity activity;
	
	RingTickTask(AlarmRingsActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		if (activity.timerMessage == null) {
			activity.timerMessage = new Message();
		} else {
			activity.timerMessage = Message.obtain();
		}
		activity.timerMessage.what = 1;
		activity.timerHandler.sendMessage(activity.timerMessage);
	}
	
}
