/*
 * Keeps the tab bar in step with swipes: each selected page is stored in the activity's pageState
 * before syncTabs runs. It also tracks the page where scrolling settled.
 */
package com.alnerio.ispace;

import android.support.v4.view.ViewPager;

final class PageChangeListener implements ViewPager.OnPageChangeListener
{
	private int					lastItem;
	private int					scrollStartItem;
	final MainFragmentActivity	activity;

	PageChangeListener(final MainFragmentActivity activity)
	{
		this.activity = activity;

		// -1 means that no page has been recorded yet.
		this.lastItem = -1;
		this.scrollStartItem = -1;
	}

	public final void onPageScrollStateChanged(int state)
	{

		switch (state)
		{
			// State 0 is ViewPager.SCROLL_STATE_IDLE. The first idle records the current page.
			// After that, the record moves to the current page only when it equals lastItem and
			// differs from the current page.
			case 0:

				if (this.scrollStartItem == -1)
					this.scrollStartItem = this.activity.viewPager.getCurrentItem();

				if ((this.scrollStartItem == this.lastItem) && (this.scrollStartItem != this.activity.viewPager.getCurrentItem()))
					this.scrollStartItem = this.activity.viewPager.getCurrentItem();

				break;

			default:
		}
	}

	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}

	public final void onPageSelected(int position)
	{
		this.activity.pageState = position;


		this.activity.syncTabs();
	}
}
