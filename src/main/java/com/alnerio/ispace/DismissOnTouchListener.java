package com.alnerio.ispace;

import android.view.MotionEvent;
import android.view.View;

/**
 * Closes the item popup on a touch outside it; returns true only then.
 */
final class DismissOnTouchListener implements View.OnTouchListener {
	final RingtoneListFragment owner;

	DismissOnTouchListener(RingtoneListFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (owner.itemMenu != null && event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			owner.itemMenu.dismiss();
			return true;
		}
		return false;
	}
}
