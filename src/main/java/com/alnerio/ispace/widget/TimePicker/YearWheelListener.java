package com.alnerio.ispace.widget.TimePicker;

/**
 * Fits the day wheel to the chosen year and month, then passes the year wheel change on to the
 * picker's listener.
 */
final class YearWheelListener implements OnWheelChangedListener
{
	final ISpaceDatePicker picker;

	YearWheelListener(ISpaceDatePicker picker)
	{
		this.picker = picker;
	}

	@Override
	public final void onChanged(WheelView wheel, int oldIndex, int newIndex)
	{
		picker.updateDays(picker.getYear(), picker.getMonth());
		if (picker.listener != null)
			picker.listener.onValuesChanged(picker.getMonth(), picker.getDay(), picker.getYear());
	}
}
