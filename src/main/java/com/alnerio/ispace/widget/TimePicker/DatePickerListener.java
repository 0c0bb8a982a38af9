package com.alnerio.ispace.widget.TimePicker;

/**
 * Told by ISpaceDatePicker when the user changes a wheel; the month is 1-based and the arguments
 * come in the order month, day, year.
 */
public interface DatePickerListener
{
	void onValuesChanged(int month, int day, int year);
}
