package com.alnerio.ispace.widget.TimePicker;

/**
 * Told each time the user moves a WheelView to another item.
 */
public interface OnWheelChangedListener
{
	void onChanged(WheelView wheel, int oldIndex, int newIndex);
}
