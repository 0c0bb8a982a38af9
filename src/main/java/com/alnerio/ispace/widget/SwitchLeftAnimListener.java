package com.alnerio.ispace.widget;

import android.view.Gravity;
import android.view.animation.Animation;

import com.alnerio.ispace.R;

final class SwitchLeftAnimListener implements Animation.AnimationListener {


   SwitchLeftAnimListener(iSpaceSwitchView switchView) {
  	 this.view = switchView;
  }

	/**
	 * Clears the animation before setting LEFT gravity so the final position comes from the
	 * layout; finishToggle runs last, after the new state is set.
	 */
	public final void onAnimationEnd(Animation animation) {
	    view.thumb.clearAnimation();
	    
	    view.setGravity(Gravity.LEFT);
	    view.setBackgroundResource(R.drawable.switch_off_bg);
	    
		view.finishToggle();
	    
	}

	public final void onAnimationRepeat(Animation animation) {
		
	}

	public final void onAnimationStart(Animation animation) {
		
	}

	final iSpaceSwitchView view;
}
