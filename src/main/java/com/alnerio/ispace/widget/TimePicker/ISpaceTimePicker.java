/*
 * A time picker with an hour wheel over 0 to 23 and a minute wheel over 0 to 59, both started at
 * the current time. Both adapters start at 0, so a wheel's index equals its value and the getters
 * and setters pass it through with no offset. The colon label between the wheels can be
 * recoloured. setOnTimeChangedListener stores the outside listener and gives each wheel its own
 * change listener holding this picker.
 */
package com.alnerio.ispace.widget.TimePicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnerio.ispace.R;

import java.util.Calendar;

public class ISpaceTimePicker extends LinearLayout
{
	public OnTimeSetListener listener;
	private int defaultItemSize = 20;
	private WheelView hourWheel;
	private WheelView minuteWheel;
	private TextView label;

	public ISpaceTimePicker(Context context)
	{
		this(context, null);
	}

	public ISpaceTimePicker(Context context, AttributeSet atts)
	{
		super(context, atts);
		// Inflated without a parent, then added as this layout's only child.
		View view = LayoutInflater.from(context).inflate(R.layout.ispace_time_pickeer,
				null);
		this.hourWheel = (WheelView) view.findViewById(R.id.hour_wheel);
		this.minuteWheel = (WheelView) view.findViewById(R.id.minute_wheel);
		label = (TextView) view.findViewById(R.id.time_colon);
		Calendar localCalendar = Calendar.getInstance();
		NumericWheelAdapter hourAdapter = new NumericWheelAdapter(0, 23, "%02d");
		this.hourWheel.setAdapter(hourAdapter);
		// Calendar field 11 is HOUR_OF_DAY, 0 to 23, so hour 14 is index 14 and shows as 14.
		this.hourWheel.setCurrentItem(localCalendar.get(11));
		this.hourWheel.initItems();
		this.hourWheel.wheelWidth = getWheelWidth(context);
		NumericWheelAdapter minuteAdapter = new NumericWheelAdapter(0, 59, "%02d");
		this.minuteWheel.setAdapter(minuteAdapter);
		// Field 12 is MINUTE, used as the index directly.
		this.minuteWheel.setCurrentItem(localCalendar.get(12));
		this.minuteWheel.initItems();
		this.minuteWheel.wheelWidth = getWheelWidth(context);
		addView(view);
		System.out.println("consturctor WheelTimePicker");
	}

	/**
	 * Same width steps as the date picker: 240 or less gives 20, up to 320 gives 24, up to 480
	 * gives 30, up to 540 gives 38, and anything wider gives 50.
	 */
	private static int getWheelWidth(Context context)
	{
		DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();
		System.out.println("width:" + displayMetrics.widthPixels);
		int xxx = 50;
		if (displayMetrics.widthPixels <= 240)
		{
			xxx = 20;
		}
		else if (displayMetrics.widthPixels <= 320)
		{
			xxx = 24;
		}
		else if (displayMetrics.widthPixels <= 480)
		{
			xxx = 30;
		}
		else if (displayMetrics.widthPixels <= 540)
		{
			xxx = 38;
		}
		else if (displayMetrics.widthPixels <= 800)
			xxx = 50;
		return xxx;
	}

	/**
	 * The index is the hour itself, 0 to 23.
	 */
	public final int getHour()
	{
		return hourWheel.getCurrentItem();
	}

	/**
	 * Takes 0 to 23; no range check is done here.
	 */
	public final void setHour(int hour)
	{
		this.hourWheel.setCurrentItem(hour);
		invalidate();
	}

	public final void setHourDrawable(Drawable hourDrawable)
	{
		this.hourWheel.setDrawable(hourDrawable);
		invalidate();
	}

	public final void setHourVisibleItems(int hour)
	{
		this.hourWheel.setVisibleItems(hour);
		invalidate();
	}

	public final void setHourTextColor(int color)
	{
		this.hourWheel.setTextColor(color);
		invalidate();
	}

	public final int getMinute()
	{
		return this.minuteWheel.getCurrentItem();
	}

	public final void setMinuteDrawable(Drawable minute)
	{
		this.minuteWheel.setDrawable(minute);
		invalidate();
	}

	public final void setMinuteTextColor(int min)
	{
		this.minuteWheel.setTextColor(min);
		invalidate();
	}

	public final void setMinuteVisibleItems(int min)
	{
		this.minuteWheel.setVisibleItems(min);
		invalidate();
	}

	public final void setMinute(int minute)
	{
		this.minuteWheel.setCurrentItem(minute);
		invalidate();
	}

	public final void setLabelTextColor(int color) {
		label.setTextColor(color);
	}
	
	public final void setOnTimeChangedListener(OnTimeSetListener gender) {
		this.listener = gender;
		// The listener field is set first, and each call replaces both wheel listeners.
		hourWheel.setChangeListener(new HourWheelListener(this));
		minuteWheel.setChangeListener(new MinuteWheelListener(this));
	}

	public final ISpaceTimePicker getPicker()
	{
		return this;
	}

	/**
	 * Only logs after the default drawing.
	 */
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		System.out.println("on draw");
	}
}
