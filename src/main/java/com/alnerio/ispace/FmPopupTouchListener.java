/*
 * Touch interceptor for the device popup. Action 4 is MotionEvent.ACTION_OUTSIDE; that action
 * dismisses the popup and consumes the event. Any other touch returns false, so the popup handles
 * it normally.
 */
package com.alnerio.ispace;

import android.view.MotionEvent;
import android.view.View;

final class FmPopupTouchListener implements View.OnTouchListener {
	final FmFragment fragment;

	FmPopupTouchListener(FmFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent paramMotionEvent) {
		boolean bool = false;
		if ((fragment.popupWindow != null)
				&& (paramMotionEvent.getAction() == 4)) {
			fragment.popupWindow.dismiss();
			bool = true;
		}
		return bool;
	}
}
