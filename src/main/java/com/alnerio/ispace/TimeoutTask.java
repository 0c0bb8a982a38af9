/*
 * Runs when a sent chat message gets no reply within the fixed 10000 ms reported by
 * getDelayMillis. It sets that message's send state to 0 in the chat store, broadcasts the update
 * action so listeners can refresh, removes the key from MessageTaskRegistry and cancels itself so
 * it does not run again.
 */
package com.alnerio.ispace;

import android.content.Intent;
import android.util.Log;

import com.alnerio.ispace.chat.ChatSaver;

import java.util.TimerTask;

public final class TimeoutTask extends TimerTask {
	private final int timeoutMillis;
	private int msgKey;
	private long delayMillis;
	private iSpace space;

	public TimeoutTask(int msgKey, iSpace space) {
		this.timeoutMillis = 10000;
		this.msgKey = msgKey;
		this.delayMillis = timeoutMillis;
		this.space = space;
	}

	public final long getDelayMillis() {
		return this.delayMillis;
	}

	public final void run() {
		int msgKey = this.msgKey;
		Log.e("devlog", "timeOutProcess msgKey = " + msgKey);
		ChatSaver.updateSendState(this.space, msgKey, 0);
		Intent intent = new Intent();
		intent.setAction("com.alnerio.ispace.update.send.message");
		if (space != null) {
			space.sendBroadcast(intent);
		}
		MessageTaskRegistry.take(msgKey);
		this.cancel();
	}
	
}
