/*
 * Stores a picked hour and minute on the chat activity as pickHour and pickMinute; this listener
 * does not read or send them further.
 */
package com.alnerio.ispace;

import com.alnerio.ispace.widget.TimePicker.OnTimeSetListener;

final class ChatDurationListener
implements OnTimeSetListener {
	ChatDurationListener(
			final ChatActivity chatActivity) {
		this.activity = chatActivity;
	}

	@Override
	public final void onTimeChanged(
			final int pickHour,
			final int pickMinute) {
		this.activity.pickHour = pickHour;
		this.activity.pickMinute = pickMinute;
	}

	final ChatActivity activity;

}
