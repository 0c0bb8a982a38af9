/*
 * Relays download status to the alarm activity's handler as messages. Progress travels in arg1. A
 * result sets arg1 to 0, puts the file name in obj and also stores that name on the activity.
 */
package com.alnerio.ispace;

import android.os.Message;

import com.alnerio.download.StatusListener;

public final class AlarmSetProgressListener
implements StatusListener {
	public AlarmSetProgressListener(
			final AlarmSetActivity alarmSetActivity) {
		this.activity = alarmSetActivity;
	}

	@Override
	public final void onProgress(final int arg1) {
		final Message message = new Message();
		message.arg1 = arg1;
		this.activity.handler.sendMessage(message);
	}

	@Override
	public final void onResult(final String pendingFileName) {
		// Stored before the message is queued, so pendingFileName is already set when the handler
		// processes the result.
		this.activity.pendingFileName = pendingFileName;
		final Message message = new Message();
		message.arg1 = 0;
		message.obj = pendingFileName;
		this.activity.handler.sendMessage(message);
	}

	final AlarmSetActivity activity;
}
