/*
 * Stores a picked start time on the brightness activity. It keeps the hour and minute both as
 * numbers and as TimeFormatter text, and shows that text in the start-time views.
 */
package com.alnerio.ispace;

import com.alnerio.ispace.util.TimeFormatter;
import com.alnerio.ispace.widget.TimePicker.OnTimeSetListener;

final class BrightnessStartTimeListener
implements OnTimeSetListener {
	BrightnessStartTimeListener(
			final BrightnessSleepModeActivity brightnessSleepModeActivity) {
		this.activity = brightnessSleepModeActivity;
	}

	@Override
	public final void onTimeChanged(
			final int startHour,
			final int startMin) {
		this.activity.startHour = startHour;
		this.activity.startMin = startMin;
		// The text fields are filled before the views are updated, so the stored text and the
		// displayed text hold the same values.
		this.activity.startHourText = TimeFormatter
				.format(this.activity.startHour);
		this.activity.startMinText = TimeFormatter
				.format(this.activity.startMin);
		this.activity.startHourView
				.setText(this.activity.startHourText);
		this.activity.startMinView
				.setText(this.activity.startMinText);
	}

	final BrightnessSleepModeActivity activity;
}
