/*
 * Runs when the previous-page animation ends: it hides the page that was shown, moves the current
 * page index back and clears the activity's animating state.
 */
package com.alnerio.ispace;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class PreviousPageAnimationListener extends AnimatorListenerAdapter {
	final GuideViewActivity owner;
	
	PreviousPageAnimationListener(GuideViewActivity owner2) {
		owner = owner2;
	}
	
	@Override
	public final void onAnimationEnd(Animator animation) {
		owner.currentView.setVisibility(View.GONE);
		// The index stops at 0, so an end event on page 0 leaves it at 0.
		if(owner.currentPage > 0)
			owner.currentPage --;
		GuideViewActivity.clearAnimating(owner);
		final String logMsg = "show--PreviousPageAnimation end = " + owner.currentPage;
	}
}
