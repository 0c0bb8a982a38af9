/*
 * Runnable that stops the chat activity's current recording each time it is run.
 */
package com.alnerio.ispace;

final class ChatRefreshTask
implements Runnable {
	ChatRefreshTask(
			final ChatActivity chatActivity) {
		this.activity = chatActivity;
	}

	@Override
	public final void run() {
		this.activity.stopRecording();
	}

	final ChatActivity activity;
}
