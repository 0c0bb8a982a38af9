package com.alnerio.ispace.widget.TimePicker;

/**
 * Passes a day wheel change on to the picker's listener; the month length is unchanged.
 */
final class DayWheelListener implements OnWheelChangedListener
{
	final ISpaceDatePicker picker;

	DayWheelListener(ISpaceDatePicker picker)
	{
		this.picker = picker;
	}

	@Override
	public final void onChanged(WheelView wheel, int oldIndex, int newIndex)
	{
		if (picker.listener != null)
			picker.listener.onValuesChanged(picker.getMonth(), picker.getDay(), picker.getYear());
	}
}
