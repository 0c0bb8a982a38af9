/*
 * Copies a time picked on the alarm screen into the activity's lastState and lastFileIndex fields
 * and into the edited alarm. The pair goes to setTime in the order the picker gives it, which is
 * the same hour-then-minute order the save button uses.
 */
package com.alnerio.ispace;

import com.alnerio.ispace.widget.TimePicker.OnTimeSetListener;

final class AlarmSetTimeListener
implements OnTimeSetListener {
	AlarmSetTimeListener(
			final AlarmSetActivity alarmSetActivity) {
		this.activity = alarmSetActivity;
	}

	@Override
	public final void onTimeChanged(
			final int lastState,
			final int lastFileIndex) {
		this.activity.lastState = lastState;
		this.activity.lastFileIndex = lastFileIndex;
		this.activity.editedAlarm.setTime(
				this.activity.lastState,
				this.activity.lastFileIndex);
	}

	final AlarmSetActivity activity;

}
