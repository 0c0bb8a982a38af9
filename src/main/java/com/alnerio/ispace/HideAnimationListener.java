/*
 * Removes the guide's start button from the layout once its hiding animation ends; setting GONE
 * only at the end lets the animation play while the button is still shown.
 */
package com.alnerio.ispace;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * 隐藏动画监听器
 *
 */
final class HideAnimationListener extends AnimatorListenerAdapter {
	
	final GuideViewActivity owner;
	
	HideAnimationListener(GuideViewActivity owner2) {
		owner = owner2;
	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		owner.startButton.setVisibility(View.GONE);
	}

}
