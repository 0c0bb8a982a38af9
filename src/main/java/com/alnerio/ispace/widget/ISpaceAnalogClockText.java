/*
 * Wraps an ISpaceAnalogClock in an inflated layout with a time label and a colored background, and
 * shows an alarm's time on both. setAlarmInfo copies the hour and minute into the clock and picks
 * a color style from the alarm's state and frequency. It applies that style through setClockColor,
 * then writes the label; isDataSet reports whether this has happened.
 */
package com.alnerio.ispace.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnerio.ispace.R;
import com.alnerio.ispace.base.iSpaceAlarmInfo;
import com.alnerio.ispace.util.ClockStyle;

public class ISpaceAnalogClockText extends LinearLayout {
	private TextView timeText;
	private View rootView;
	private ISpaceAnalogClock clockView;
	private LinearLayout clockBackground; 
	private int hour,minute;
	private int textColor;
	private boolean dataSet=false;
	private Context context;
	
	public ISpaceAnalogClockText(Context context) {
        this(context, null);
    }
	
	public ISpaceAnalogClockText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

	public ISpaceAnalogClockText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
        LayoutInflater inflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and added as the single child afterwards; the label first
        // shows the clock's own time, taken from the current clock at construction.
        rootView= inflater.inflate(R.layout.clock_view, null);
        clockView=(ISpaceAnalogClock)rootView.findViewById(R.id.analogClock);
        timeText=(TextView)rootView.findViewById(R.id.clockTime);
        clockBackground=(LinearLayout)rootView.findViewById(R.id.clockBackground);
        timeText.getPaint().setFakeBoldText(true); //设置粗体字
        updateTimeText();
        addView(rootView);   
    }
	private void updateTimeText(){
		 String time = new String();
		 String strFormat = "%02d";
		 // Zero-padded to two digits, so 8 and 5 become 08:05.
		 String ss = String.format(strFormat, clockView.getCurrentHour());
		 time = time + ss+":";
		 ss = String.format(strFormat, clockView.getCurrentMinute());
		 time = time + ss;
	     timeText.setText(time); 
		
	}
	public final void setAlarmInfo(iSpaceAlarmInfo alarm){
		int type=0;
		ClockStyle style=ClockStyle.GRAY_CLOCK;
		if(alarm==null){
			// With no alarm the clock shows 8:00 in gray and the label gets the clock_undefined
			// text, yet dataSet still becomes true.
			hour=8;
            minute=0;
		}else{
			hour=alarm.getHour();
            minute=alarm.getMinute();  
            type = alarm.getFrequency();  
		}
		 clockView.setCurrentHour(hour);
		 clockView.setCurrentMinute(minute);
       	 // Checked in order: no alarm or alarm state 0 gives gray; otherwise frequency 62 gives
       	 // green, 0 gives red and any other value blue.
       	 style=alarm==null?ClockStyle.GRAY_CLOCK:
        		 (alarm.getAlarmState()==0?ClockStyle.GRAY_CLOCK:
        			 (type==62)? ClockStyle.GRREEN_CLOCK:		
        		 (type==0) ? ClockStyle.RED_CLOCK:
        			 ClockStyle.BLUE_CLOCK);
      setClockColor(style);
      if(alarm==null){
    	  timeText.setText(R.string.clock_undefined);
      }else
        updateTimeText();
	  dataSet=true;
	}
	//设置闹钟主题颜色
	public final void setClockColor(ClockStyle style){
		if(style==ClockStyle.RED_CLOCK)
			clockBackground.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.apple_bg_red));
		else if(style==ClockStyle.BLUE_CLOCK)
			clockBackground.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.apple_bg_blue));
		else if(style==ClockStyle.GRREEN_CLOCK)
			clockBackground.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.apple_bg_green));
		else
			clockBackground.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.apple_bg_gery)); 
		// Reloads the clock's default drawables on every style change, discarding any set from
		// XML; the label is white whatever the style.
		clockView.resetDrawables();
	    textColor=Color.WHITE;
		timeText.setTextColor(textColor);
		invalidate();
		requestLayout();
	}
	
	public final boolean isDataSet(){
		return dataSet;
	}
}
