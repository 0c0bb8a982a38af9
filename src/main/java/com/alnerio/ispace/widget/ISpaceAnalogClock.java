/*
 * Draws an analog clock face whose hour and minute hands show a stored time, not a live one. The
 * constructor takes three drawables from XML attributes or falls back to defaults, and seeds the
 * time from the current clock with seconds at zero. onMeasure sizes the view from the dial scaled
 * to fit the given limits. onDraw centers the dial, shrinking the canvas when needed, and rotates
 * each hand about the view center; the setters trigger a redraw.
 */
package com.alnerio.ispace.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.alnerio.ispace.R;

import java.util.Calendar;

public class ISpaceAnalogClock  extends View {
	
	private Drawable hourHand;
    private Drawable minuteHand;
    private Drawable dialDrawable;

    /**
     * Starts as a 24-hour value; onDraw divides by 12, so 13 and 1 put the hand at the same angle.
     */
    private int currentHour;
    private int currentMinute;
    /**
     * Only ever 0 in this class, so the minute hand moves in whole-minute steps.
     */
    private int currentSecond;

    private int dialWidth;
    private int dialHeight;
    public ISpaceAnalogClock(Context context) {
        this(context, null);
    }

    /**
     * XML constructor.
     *
     * @param context The Context the view is running in, through which it can
     *        access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     */
    public ISpaceAnalogClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a =
                context.obtainStyledAttributes(
                        attrs, R.styleable.ISpaceAnalogClock);

        // Indexes 0, 1 and 2 follow the order of the ISpaceAnalogClock styleable array; an
        // attribute left out of the XML yields null, and the default drawable is used.
        dialDrawable = a.getDrawable(0);
        if (dialDrawable == null) {
            dialDrawable = getResources().getDrawable(R.drawable.apple_bg_given_time);
        }

        hourHand = a.getDrawable(1);
        if (hourHand == null) {
            hourHand = getResources().getDrawable(R.drawable.apple_hour_hand);
        }

        minuteHand = a.getDrawable(2);
        if (minuteHand == null) {
            minuteHand = getResources().getDrawable(R.drawable.apple_min_hand);
        }
         
        Calendar now = Calendar.getInstance();
        currentHour = now.get(Calendar.HOUR_OF_DAY);
        currentMinute = now.get(Calendar.MINUTE);
        currentSecond = 0;
        System.out.println("h:m:s-"+currentHour+":"+currentMinute+":"+currentSecond);
        a.recycle();
    }
    
    /**
     * Discards any drawables given in XML and reloads the defaults; requestLayout is needed
     * because onMeasure sizes the view from the dial.
     */
    public final void resetDrawables(){
    	  dialDrawable = getResources().getDrawable(R.drawable.apple_bg_given_time);
          hourHand = getResources().getDrawable(R.drawable.apple_hour_hand);
          minuteHand = getResources().getDrawable(R.drawable.apple_min_hand);
          requestLayout();
    	
    }
    public final void setCurrentHour(int h){
    	System.out.println("setCurrentHour:"+h);
    	currentHour=h;
    	invalidate();
    }
    
    public final int getCurrentHour(){
    	return currentHour;
    } 
    
    public final void setCurrentMinute(int min) {
         currentMinute=min;
         invalidate();
    }
    public final int getCurrentMinute() {
        return currentMinute;
   }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        System.out.println("ondraw currhour:"+currentHour+":"+currentMinute);
        final int availableWidth = getWidth();
        final int availableHeight = getHeight();

        final int x = availableWidth / 2;
        final int y = availableHeight / 2;
 
        dialWidth = dialDrawable.getIntrinsicWidth();
        dialHeight = dialDrawable.getIntrinsicHeight();

        final Drawable dial = dialDrawable;

        // The canvas is only scaled down here; a view larger than the dial leaves it at intrinsic
        // size.
        if (availableWidth < dialWidth || availableHeight < dialHeight) {
            // A 100 by 150 view with a 200 by 200 dial gives min(0.5, 0.75) = 0.5, applied about
            // the center so the dial stays centered.
            float scale = Math.min((float) availableWidth / (float) dialWidth,
                    (float) availableHeight / (float) dialHeight);
            canvas.scale(scale, scale, x, y);
        }

        dial.setBounds(x - (dialWidth / 2), y - (dialHeight / 2),
                x + (dialWidth / 2), y + (dialHeight / 2));
        dial.draw(canvas); 
        // At 15:30, minutes is 30 and hour is 15.5, giving the hour hand 465 degrees (the same as
        // 105) and the minute hand 180.
        float minutes = currentMinute + currentSecond / 60.0f;
        float hour = currentHour + minutes / 60.0f;
        //绘制时钟上的时针和分针
        //hour hand 小时的
        canvas.save();
        float deg;
        deg = hour / 12.0f * 360.0f;
        String a="degress hour:"+deg+"---hour:"+hour;
        canvas.rotate(deg, x, y);
        final Drawable hourHand = this.hourHand;
        int w = hourHand.getIntrinsicWidth();
        int h = hourHand.getIntrinsicHeight();
        // The bounds are centered on the pivot, so the hand artwork must put its rotation point at
        // the drawable's center.
        hourHand.setBounds(x - (w / 2), y - (h / 2), x + (w / 2), y + (h / 2));
        hourHand.draw(canvas);
        canvas.restore(); 
        //hour minute 分钟的
        canvas.save();
        deg = minutes / 60.0f * 360.0f;
        a="degress min:"+deg+"---min:"+minutes;
        canvas.rotate(deg, x, y);
        final Drawable minuteHand = this.minuteHand;
        w = minuteHand.getIntrinsicWidth();
        h = minuteHand.getIntrinsicHeight();
        minuteHand.setBounds(x - (w / 2), y - (h / 2), x + (w / 2), y + (h / 2));
        minuteHand.draw(canvas);
        canvas.restore();
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize =  MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize =  MeasureSpec.getSize(heightMeasureSpec);

        float hScale = 1.0f;
        float vScale = 1.0f;

        dialWidth = dialDrawable.getIntrinsicWidth();
        dialHeight = dialDrawable.getIntrinsicHeight();
        String a="onMeasure: widthSize"+widthSize;
        a="onMeasure: widthHeight"+heightSize;
        a="onMeasure: dialWidth"+dialWidth;
        a="onMeasure: dialHeight"+dialHeight;
        a="onMeasure: widthMode"+widthMode;
        // A 200 by 200 dial under a width limit of 300 and an exact height of 100 gives hScale 1.5
        // and vScale 0.5, so both sides measure 100; scale may exceed 1.
        if (widthMode != MeasureSpec.UNSPECIFIED) {
            hScale = (float) widthSize / (float) dialWidth;
        }

        if (heightMode != MeasureSpec.UNSPECIFIED) {
            vScale = (float )heightSize / (float) dialHeight;
        }

        float scale = Math.min(hScale, vScale);
        System.out.println("onMeasure scale:"+scale);
        // resolveSizeAndState then clamps each scaled size to its spec.
        setMeasuredDimension(
                resolveSizeAndState((int) (dialWidth * scale), widthMeasureSpec, 0),
                resolveSizeAndState((int) (dialHeight * scale), heightMeasureSpec, 0)
               );
    }
}
