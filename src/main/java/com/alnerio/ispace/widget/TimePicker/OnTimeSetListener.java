package com.alnerio.ispace.widget.TimePicker;

/**
 * Told by ISpaceTimePicker when the user changes the hour or minute wheel.
 */
public interface OnTimeSetListener
{
	void onTimeChanged(int hour, int minute);
}
