/*
 * Closes the friend list's popup menu when a touch lands outside it.
 */
package com.alnerio.ispace;

import android.view.MotionEvent;
import android.view.View;

/**
 * 悬浮菜单触屏事件监听器
 *
 */
final class DismissPopupOnTouchListener implements View.OnTouchListener {
	
	final FriendListActivity owner;
	
	DismissPopupOnTouchListener(FriendListActivity owner2) {
		owner = owner2;
	}

	@Override
	public final boolean onTouch(View v, final MotionEvent event) {
		
		// The null check ignores touches before a menu exists. Returning true consumes the outside
		// touch; any other event returns false so normal touch handling goes on.
		if(owner.popupMenu != null && event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			owner.popupMenu.dismiss();
			return true;
		}
		return false;
	}

}
