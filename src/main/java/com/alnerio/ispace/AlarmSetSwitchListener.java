/*
 * Applies the alarm screen's two switches to the edited alarm. The volume switch sets the volume
 * level and alarmEnabled. The sleep switch sets the sleep count and shows or hides the sleep
 * controls.
 */
package com.alnerio.ispace;

import android.view.View;
import android.widget.CompoundButton;

final class AlarmSetSwitchListener
implements CompoundButton.OnCheckedChangeListener {
	AlarmSetSwitchListener(
			final AlarmSetActivity alarmSetActivity) {
		this.activity = alarmSetActivity;
	}

	@Override
	public final void onCheckedChanged(
			final CompoundButton compoundButton,
			final boolean b) {
		// Any other button id falls through the switch and is ignored.
		switch (compoundButton.getId()) {
		case R.id.alarm_set_volume:
			this.activity.alarmEnabled = b;
			// Checked gives volume level 255; unchecked gives 5.
			if (b) {
				this.activity.editedAlarm.setVolLevel(255);
				return;
			}
			this.activity.editedAlarm.setVolLevel(5);
			return;

		case R.id.alarm_set_sleep:
			// Sleep times is 1 when on and 0 when off, and the three sleep views change visibility
			// together in both branches.
			if (b) {
				this.activity.editedAlarm.setSleepTimes(1);
				this.activity.sleepLayout
						.setVisibility(View.VISIBLE);
				this.activity.sleepSeekBar
						.setVisibility(View.VISIBLE);
				this.activity.sleepGapView
						.setVisibility(View.VISIBLE);
				return;
			}
			this.activity.editedAlarm.setSleepTimes(0);
			this.activity.sleepLayout
					.setVisibility(View.GONE);
			this.activity.sleepSeekBar
					.setVisibility(View.GONE);
			this.activity.sleepGapView
					.setVisibility(View.GONE);
			return;
		}
	}

	final AlarmSetActivity activity;
}
