/*
 * Runs when the next-page animation ends: it hides the page that was shown, moves the current page
 * index forward and clears the activity's animating state.
 */
package com.alnerio.ispace;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class NextPageAnimationListener extends AnimatorListenerAdapter {
	final GuideViewActivity owner;
	
	NextPageAnimationListener(GuideViewActivity owner2) {
		owner = owner2;
	}
	@Override
	public final void onAnimationEnd(Animator animation) {
		owner.currentView.setVisibility(View.GONE);
		// The index stops at 2, so an end event on page 2 leaves it at 2.
		if(owner.currentPage < 2)
			owner.currentPage ++;
		GuideViewActivity.clearAnimating(owner);
		final String logMsg = "show--NextViewAnimation end = " + owner.currentPage;
	}
}
