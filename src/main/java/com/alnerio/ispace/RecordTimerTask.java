package com.alnerio.ispace;

import android.os.Message;

import java.util.TimerTask;

/**
 * Runs on the Timer thread, so it only forwards message 1 to the fragment's timerHandler.
 */
final class RecordTimerTask extends TimerTask {
	final RingtoneListFragment owner;

	RecordTimerTask(RingtoneListFragment owner) {
		this.owner = owner;
	}

	public final void run() {
		// A new Message is needed each tick, because one already sent cannot be sent again.
		if (owner.timerMessage == null) {
			owner.timerMessage = new Message();
		} else {
			owner.timerMessage = Message.obtain();
		}
		owner.timerMessage.what = 1;
		owner.timerHandler.sendMessage(owner.timerMessage);
	}
}
