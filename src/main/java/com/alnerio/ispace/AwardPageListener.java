/*
 * Passes each newly selected pager page index to the details screen's setCurrentPage and ignores
 * scroll progress and scroll state changes.
 */
package com.alnerio.ispace;

import android.support.v4.view.ViewPager.OnPageChangeListener;

public final class AwardPageListener implements OnPageChangeListener {
	final iSpaceAwardDetails details;

	public AwardPageListener(iSpaceAwardDetails details) {
		this.details = details;
	}

	public final void onPageSelected(int position) {
		details.setCurrentPage(position);
	}

	public final void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	public final void onPageScrollStateChanged(int arg0) {
	}
}
