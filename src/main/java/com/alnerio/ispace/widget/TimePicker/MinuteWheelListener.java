package com.alnerio.ispace.widget.TimePicker;

/**
 * Passes a minute wheel change on to the picker's listener, with both current values.
 */
final class MinuteWheelListener implements OnWheelChangedListener
{
	final ISpaceTimePicker picker;

	MinuteWheelListener(ISpaceTimePicker picker)
	{
		this.picker = picker;
	}

	@Override
	public final void onChanged(WheelView wheel, int oldIndex, int newIndex)
	{
		if (picker.listener != null)
			picker.listener.onTimeChanged(picker.getHour(), picker.getMinute());
	}
}
