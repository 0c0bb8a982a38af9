/*
 * Radio button that draws its button drawable centered horizontally in the view, placed vertically
 * by its gravity, instead of at the start beside the text.
 */
package com.alnerio.ispace.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

import com.alnerio.ispace.R;

public class RadioButtonCenter extends RadioButton{

	 Drawable buttonDrawable;
	  
	    public RadioButtonCenter(Context context,
	                             AttributeSet set){
	        super(context,set);
	        TypedArray a=context.obtainStyledAttributes(set,
	                                                    R.styleable.CompoundButton,
	                                                    0,0);
	        // Index 1 of the CompoundButton styleable; the drawable is kept here and the
	        // framework's own button is made transparent, so only onDraw paints it.
	        buttonDrawable=a.getDrawable(1);
	        a.recycle();
	        setButtonDrawable(android.R.color.transparent);
	    }
	  
	    @Override
	    protected void onDraw(Canvas canvas) 
	    {
	        super.onDraw(canvas);
	        if(buttonDrawable!=null){
	            // Copying the drawable state lets checked and pressed selectors show the right
	            // image.
	            buttonDrawable.setState(getDrawableState());
	  
	            int dheight=buttonDrawable.getIntrinsicHeight();
	            int vertOffset=0;
	            int gravity=getGravity()&Gravity.VERTICAL_GRAVITY_MASK;
	  
	            // With height 60 and drawable height 40, CENTER_VERTICAL gives 10 and BOTTOM gives
	            // 20; any other vertical gravity leaves 0.
	            switch (gravity){
	                case Gravity.TOP:
	                    vertOffset=0;
	                    break;
	                case Gravity.CENTER_VERTICAL:
	                    vertOffset=(getHeight()-dheight)/2;
	                    break;
	                case Gravity.BOTTOM:
	                    vertOffset=getHeight()-dheight;
	                    break;
	            }
	            int horizOffset=0;
	            int dwidth=buttonDrawable.getIntrinsicWidth();
	            // Always centered: a width of 100 and a drawable width of 40 give 30.
	            horizOffset=(getWidth()-dwidth)/2;
	  
	            buttonDrawable.setBounds(horizOffset,vertOffset,
	                    horizOffset+dwidth,vertOffset+dheight);
	            buttonDrawable.draw(canvas);
	        }
	    }

}
