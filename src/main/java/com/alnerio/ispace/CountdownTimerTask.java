/*
 * Runs on the timer's thread and posts a tick message, with what set to 1, to the activity's
 * handler, so the countdown's UI changes happen on the handler's thread.
 */
package com.alnerio.ispace;

import android.os.Message;

import java.util.TimerTask;

/**
 * 定时器任务
 *
 */
final class CountdownTimerTask extends TimerTask {
	final GetAuthCodeActivity owner;
	
	CountdownTimerTask(GetAuthCodeActivity owner2) {
		owner = owner2;
	}
	@Override
	public final void run() {
		// The first tick builds a message directly; later ticks take one from the message pool.
		if(owner.message == null ) {
			owner.message = new Message();
		} 
		else {
			owner.message = Message.obtain();
		}
		owner.message.what = 1;
		owner.handler.sendMessage(owner.message);
	}

}
