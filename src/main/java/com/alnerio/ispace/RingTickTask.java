/*
 * Timer task that sends a message with what = 1 to the activity's tickHandler on each run. The
 * first run creates a Message, later runs take one from the pool, and tickMessage keeps the latest
 * one.
 */
package com.alnerio.ispace;

import android.os.Message;

import java.util.TimerTask;

final class RingTickTask extends TimerTask {
	final AlarmRingsActivity activity;
	
	RingTickTask(AlarmRingsActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		if (activity.tickMessage == null) {
			activity.tickMessage = new Message();
		} else {
			activity.tickMessage = Message.obtain();
		}
		activity.tickMessage.what = 1;
		activity.tickHandler.sendMessage(activity.tickMessage);
	}
	
}
