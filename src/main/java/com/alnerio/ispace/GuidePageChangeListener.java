/*
 * Keeps the guide's dot indicator in step with the pager: each newly selected page index goes to
 * GuideActivity.selectDot, and scroll events are ignored.
 */
package com.alnerio.ispace;

import android.support.v4.view.ViewPager;

public final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
	
	final GuideActivity owner;
	
	public GuidePageChangeListener(GuideActivity owner2) {
		owner = owner2;
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public final void onPageSelected(int position) {
		GuideActivity.selectDot(owner, position);
	}
	
}
