/*
 * A DigitalClock that shows HH:mm in the GMT+8 zone, shifted by the application's offset, in a
 * font loaded from the app's assets. Attaching to a window creates a new handler and tick runnable
 * and runs it once. The runnable then re-posts itself each second. Detaching sets the flag that
 * makes the next tick stop.
 */
package com.alnerio.ispace.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.DigitalClock;

import com.alnerio.ispace.iSpace;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class iSpaceDigitalClock extends DigitalClock{
	/**
	 * This is static, so all clocks share one formatter. Each init call sets its zone again.
	 */
	static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");

	private long lastUpdate=0;
	
	/* package */ Calendar calendar;
	
	Runnable tickRunnable;
	
	/**
	 * The tick runnable reads this flag and stops re-posting once it is true.
	 */
	boolean detached=false;
	
	iSpace app;
	
	Handler handler;
	
	private Typeface typeface;
	
	public iSpaceDigitalClock(Context context) {
		super(context);
		init(context);
	}

	public iSpaceDigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		context.getResources();

		if (calendar == null) {
			calendar = Calendar.getInstance();
		}
	
		typeface=Typeface.createFromAsset(context.getAssets(), "fonts/AndroidClock.ttf");
		setTypeface(typeface);
		app=(iSpace)context.getApplicationContext();
		TIME_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT+8"));
	}
	
	
	@Override
	protected void onAttachedToWindow() {
		detached=false;
		super.onAttachedToWindow();	
		handler=new Handler();
		tickRunnable = new ClockTickRunnable(this);	
		// Running the tick once shows the time immediately and schedules the next tick.
		tickRunnable.run();
	}
	

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		detached=true;
	}
}
