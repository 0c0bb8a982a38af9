/*
 * Serves the main activity's four prebuilt fragments to the ViewPager by position. The fragments
 * array must be filled before the pager asks for a page.
 */
package com.alnerio.ispace;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public final class PagerAdapter2 extends FragmentPagerAdapter
{
	final MainFragmentActivity	activity;

	public PagerAdapter2(final MainFragmentActivity activity, FragmentManager fm)
	{
		super(fm);
		this.activity = activity;
	}

	/**
	 * Positions 0 to 3 map straight to fragments[0] to fragments[3]. FragmentPagerAdapter calls
	 * this only when that page's fragment is not already in the FragmentManager.
	 */
	public final Fragment getItem(int position)
	{
		Fragment fragment = null;

		switch (position)
		{
			case 0:

				fragment = this.activity.fragments[0];

				break;

			case 1:

				fragment = this.activity.fragments[1];

				break;

			case 2:

				fragment = this.activity.fragments[2];

				break;

			case 3:

				fragment = this.activity.fragments[3];

				break;

			default:

				// Any position outside 0 to 3 is outside the range set by getCount, so it fails
				// loudly.
				throw new IllegalStateException("No fragment at position " + position);
		}

		return fragment;
	}

	public final int getCount()
	{
		return 4;
	}
}
