package com.alnerio.ispace.widget.TimePicker;

/**
 * Values min..max for a WheelView, each shown through a String.format pattern such as "%02d".
 * Item index i is the value min + i.
 */
public class NumericWheelAdapter
{
	private final int minValue;
	private final int maxValue;
	private final String format;

	public NumericWheelAdapter(int minValue, int maxValue, String format)
	{
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	/**
	 * Returns null for an index outside the range.
	 */
	public String getItem(int index)
	{
		if (index < 0 || index >= getItemsCount())
			return null;
		int value = minValue + index;
		return format != null ? String.format(format, value) : Integer.toString(value);
	}

	public int getItemsCount()
	{
		return maxValue - minValue + 1;
	}
}
