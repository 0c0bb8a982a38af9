/*
 * Shows the clock's text as HH:mm, using the system time plus the application's offset. It then
 * re-posts itself on the clock's handler for the next whole second of uptime. The loop runs until
 * the clock is detached.
 */
package com.alnerio.ispace.widget;

import android.os.SystemClock;

import java.util.Date;

final class ClockTickRunnable implements Runnable
{
	final iSpaceDigitalClock  clock;
	ClockTickRunnable(iSpaceDigitalClock c)
	{
		this.clock=c;
	}
	  @Override
	  public final void run()
	  {     
		 
	    // Returning without re-posting ends the loop, so no more ticks run after the clock leaves
	    // the window.
	    if (clock.detached)
	    {
	      return;
	    }    
	    String timestamp = clock.TIME_FORMAT.format((new Date(System.currentTimeMillis()+clock.app.getOffsetTime())));
	    clock.setText(timestamp);
	    clock.invalidate();
	    
	    // schedule the next tick at the start of the next full second
	    long millisNow = SystemClock.uptimeMillis();
	    // This rounds up to the next multiple of 1000. For example, 12345 becomes 12345 + 655 =
	    // 13000, and an exact 12000 becomes 13000, so the delay is never zero.
	    long millisNext = millisNow + (1000 - millisNow % 1000);
	    clock.handler.postAtTime(clock.tickRunnable,millisNext);
	  }
}
