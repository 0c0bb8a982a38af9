/*
 * A date picker built from three wheels for year, month and day, each backed by a
 * NumericWheelAdapter over the static bounds and started at today's date. A wheel's index is its
 * value minus the matching minimum, so getters add the minimum and setters subtract it. updateDays
 * swaps the day adapter for one sized to a given month. setOnDateChangedListener stores the
 * outside listener and gives each wheel its own change listener holding this picker.
 */
package com.alnerio.ispace.widget.TimePicker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.alnerio.ispace.R;

import java.util.Calendar;

public class ISpaceDatePicker extends LinearLayout
{
	public DatePickerListener listener;
	private WheelView yearWheel;
	private WheelView monthWheel;
	private WheelView dayWheel;
	private NumericWheelAdapter yearAdapter;
	private NumericWheelAdapter monthAdapter;
	private NumericWheelAdapter dayAdapter;
	/**
	 * Static and public, so every picker shares them. The getters and setters read them at call
	 * time, while the adapters keep the values they had at construction.
	 */
	public static int minYear = 1900;
	public static int maxYear = 2030;
	public static int minMonth = 1;
	public static int maxMonth = 12;
	public static int minDay = 1;
	public static int maxDay = 31;

	public ISpaceDatePicker(Context context)
	{
		this(context, null);
	}

	public ISpaceDatePicker(Context context, AttributeSet attDrawables)
	{
		this(context, attDrawables, 0);
	}

	public ISpaceDatePicker(Context context, AttributeSet attDrawables,
			int defStyle)
	{
		super(context, attDrawables, defStyle);
		// Inflated without a parent, then added as this layout's only child.
		View view = LayoutInflater.from(context).inflate(R.layout.ispace_date_pickeer,
				null);
		this.monthWheel = (WheelView) view.findViewById(R.id.month_wheel);
		this.dayWheel = (WheelView) view.findViewById(R.id.day_wheel);
		this.yearWheel = (WheelView) view.findViewById(R.id.year_wheel);
		Calendar calendar = Calendar.getInstance();

		this.monthAdapter = new NumericWheelAdapter(minMonth, maxMonth, "%02d");
		System.out.println("xxxxx:" + monthWheel);
		this.monthWheel.setAdapter(monthAdapter);
		// Calendar field 2 is MONTH, counted from 0. That is already the index because minMonth is
		// 1: March is 2 and shows as 03.
		this.monthWheel.setCurrentItem(calendar.get(2));
		this.monthWheel.initItems();
		this.monthWheel.wheelWidth = getWheelWidth(context);

		this.dayAdapter = new NumericWheelAdapter(minDay, maxDay, "%02d");
		this.dayWheel.setAdapter(dayAdapter);
		// Field 5 is DAY_OF_MONTH; day 15 becomes index 14.
		this.dayWheel.setCurrentItem(calendar.get(5) - minDay);
		this.dayWheel.initItems();
		this.dayWheel.wheelWidth = getWheelWidth(context);

		this.yearAdapter = new NumericWheelAdapter(minYear, maxYear, "%04d");
		this.yearWheel.setAdapter(yearAdapter);
		// Field 1 is YEAR; a year of minYear + n becomes index n.
		this.yearWheel.setCurrentItem(calendar.get(1) - minYear);
		this.yearWheel.initItems();
		this.yearWheel.wheelWidth = getWheelWidth(context);
		addView(view);
	}

	/**
	 * Picks a value from the display width in pixels: up to 240 gives 20, up to 320 gives 24, up
	 * to 480 gives 30, up to 540 gives 38, and any wider display gives 50, whether or not it
	 * passes 800. E.g. 720 pixels gives 50.
	 */
	private static int getWheelWidth(Context context)
	{
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		System.out.println("width:" + metrics.widthPixels);
		int xxx = 50;
		if (metrics.widthPixels <= 240)
		{
			xxx = 20;
		}
		else if (metrics.widthPixels <= 320)
		{
			xxx = 24;
		}
		else if (metrics.widthPixels <= 480)
		{
			xxx = 30;
		}
		else if (metrics.widthPixels <= 540)
		{
			xxx = 38;
		}
		else if (metrics.widthPixels <= 800)
			xxx = 50;
		return xxx;
	}

	public final void setYearTextColor(int color)
	{
		// Each of these setters changes one wheel and then invalidates so the picker redraws.
		this.yearWheel.setTextColor(color);
		invalidate();
	}

	public final void setYearDrawable(Drawable yearWheel)
	{
		this.yearWheel.setDrawable(yearWheel);
		invalidate();
	}

	public final void setMonthTextColor(int color)
	{
		this.monthWheel.setTextColor(color);
		invalidate();
	}

	public final void setMonthDrawable(Drawable month)
	{
		this.monthWheel.setDrawable(month);
		invalidate();
	}

	public final void setDayTextColor(int color)
	{
		this.dayWheel.setTextColor(color);
		invalidate();
	}

	public final void setDayDrawable(Drawable year)
	{
		this.dayWheel.setDrawable(year);
		invalidate();
	}

	public final void setYearVisibleItems(int year)
	{
		this.yearWheel.setVisibleItems(year);
		invalidate();
	}

	public final void setMonthVisibleItems(int month)
	{
		this.monthWheel.setVisibleItems(month);
		invalidate();
	}

	public final void setDayVisibleItems(int day)
	{
		this.dayWheel.setVisibleItems(day);
		invalidate();
	}

	public final ISpaceDatePicker getPicker()
	{
		return this;
	}
	
	public final int getYear() {
		System.out.println("get year:"+yearWheel.getCurrentItem());
		// With the default minYear, index 0 is 1900.
		return this.yearWheel.getCurrentItem()+minYear;
	}
	
	public final void setYear(int year) {
		// Expects a year within the bounds; the index is not range-checked here.
		yearWheel.setCurrentItem(year-minYear);
		invalidate();
	}

	public final int getMonth()
	{
		System.out.println("get month:"+monthWheel.getCurrentItem());
		return this.monthWheel.getCurrentItem()+minMonth;
	}
	
	public final void setMonth(int month) {
		monthWheel.setCurrentItem(month-minMonth);
		invalidate();
	}
	
	public final int getDay()
	{
		System.out.println("get day:"+dayWheel.getCurrentItem());
		return this.dayWheel.getCurrentItem()+minDay;
	}
	
	public final void setDay(int day) {
		dayWheel.setCurrentItem(day-minDay);
		invalidate();
	}
	
	public final void updateDays(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		// Clearing drops today's fields, so only the given year and month decide the length. month
		// is 1-based, hence month-1. E.g. month 4 gives 30 days, and month 2 gives 28 or 29
		// depending on the year.
		calendar.clear();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month-1);
		int days = calendar.getActualMaximum(Calendar.DATE);
		this.dayAdapter = new NumericWheelAdapter(minDay, days, "%02d");
		this.dayWheel.setAdapter(dayAdapter);
		int dayofmonth = dayWheel.getCurrentItem();
		// A selection past the new last day resets to index 0 (day 01), not to the last day; e.g.
		// day 31 in a 30-day month becomes 01.
		if(dayofmonth > days-1) {
			this.dayWheel.setCurrentItem(0);
		}
	}
	public final void setOnDateChangedListener(DatePickerListener listener) {
		this.listener = listener;
		// Calling this again replaces the listeners on all three wheels.
		monthWheel.setChangeListener(new MonthWheelListener(this));
		dayWheel.setChangeListener(new DayWheelListener(this));
		yearWheel.setChangeListener(new YearWheelListener(this));
	}
}
