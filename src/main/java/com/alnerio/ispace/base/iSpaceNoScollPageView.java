package com.alnerio.ispace.base;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager of the main screen with swiping turned off: pages change only through
 * setCurrentItem (the tab bar).
 */
public class iSpaceNoScollPageView extends ViewPager {

	public iSpaceNoScollPageView(Context context) {
		super(context);
	}

	public iSpaceNoScollPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
}
