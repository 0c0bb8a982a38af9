/*
 * Stores a picked date on the chat activity. The listener receives month, day and year in that
 * order and writes each to the matching pick field.
 */
package com.alnerio.ispace;

import com.alnerio.ispace.widget.TimePicker.DatePickerListener;

final class ChatTimeSelectListener
implements DatePickerListener {
	ChatTimeSelectListener(
			final ChatActivity chatActivity) {
		this.activity = chatActivity;
	}

	@Override
	public final void onValuesChanged(final int pickMonth,
			final int pickDay,
			final int pickYear) {
		this.activity.pickYear = pickYear;
		this.activity.pickMonth = pickMonth;
		this.activity.pickDay = pickDay;
	}

	final ChatActivity activity;
}
