/*
 * Turns a checked radio tab into a page move: each of the three tab IDs selects ViewPager item 0,
 * 1 or 2, and any other ID is ignored.
 */
package com.alnerio.ispace;

import com.alnerio.ispace.widget.IntValueListener;

final class TabCheckedListener implements IntValueListener {
	final MainPagerFragment pager;

	TabCheckedListener(MainPagerFragment pager) {
		this.pager = pager;
	}

	@Override
	public final void onIndexChanged(int checkedId) {
		switch (checkedId) {
		case R.id.tab_first:
			this.pager.viewPager.setCurrentItem(0);
			break;
		case R.id.tab_second:
			this.pager.viewPager.setCurrentItem(1);
			break;
		case R.id.tab_third:
			this.pager.viewPager.setCurrentItem(2);
			break;
		}
	}
}
