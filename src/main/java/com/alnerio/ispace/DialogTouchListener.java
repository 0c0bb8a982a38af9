/*
 * Touch handler that closes the activity's popup window when a touch lands outside it.
 */
package com.alnerio.ispace;

import android.view.MotionEvent;
import android.view.View;

final class DialogTouchListener implements View.OnTouchListener
{
	final AlarmRingsActivity activity;
	DialogTouchListener(AlarmRingsActivity activity) {
		this.activity = activity;
	}
	public boolean onTouch(View v, MotionEvent event) {
		boolean extracted = false;
		// Returns true only for an outside touch while a popup exists, consuming that event; any
		// other touch is passed on.
		if(activity.popupWindow!=null){
        	if(event.getAction()==MotionEvent.ACTION_OUTSIDE){
        		activity.popupWindow.dismiss();
        		extracted = true;
        	}
        }
		return extracted;
	}
}
