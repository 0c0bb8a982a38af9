/*
 * Stores a picked end time on the brightness activity. It keeps the hour and minute both as
 * numbers and as TimeFormatter text, and shows that text in the end-time views.
 */
package com.alnerio.ispace;

import com.alnerio.ispace.util.TimeFormatter;
import com.alnerio.ispace.widget.TimePicker.OnTimeSetListener;

final class BrightnessEndTimeListener implements
		OnTimeSetListener {
	BrightnessEndTimeListener(
			final BrightnessSleepModeActivity brightnessSleepModeActivity) {
		this.activity = brightnessSleepModeActivity;
	}

	@Override
	public final void onTimeChanged(final int endHour,
			final int endMin) {
		this.activity.endHour = endHour;
		this.activity.endMin = endMin;
		// The text fields are filled before the views are updated, so the stored text and the
		// displayed text hold the same values.
		this.activity.endHourText = TimeFormatter
				.format(this.activity.endHour);
		this.activity.endMinText = TimeFormatter
				.format(this.activity.endMin);
		this.activity.endHourView
				.setText(this.activity.endHourText);
		this.activity.endMinView
				.setText(this.activity.endMinText);
	}

	final BrightnessSleepModeActivity activity;
}
