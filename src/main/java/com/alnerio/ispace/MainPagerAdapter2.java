/*
 * Adapter that feeds MainPagerFragment's ViewPager a fixed three pages, read from that fragment's
 * pages array at the moment each position is requested.
 */
package com.alnerio.ispace;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * viewpager适配器
 *
 */
public final class MainPagerAdapter2 extends FragmentPagerAdapter {
	final MainPagerFragment pager;

	public MainPagerAdapter2(MainPagerFragment pager, FragmentManager sfm) {
		super(sfm);
		this.pager = pager;
	}

	@Override
	public int getCount() {
		return 3;
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			return this.pager.pages[0];
		case 1:
			return this.pager.pages[1];
		case 2:
			return this.pager.pages[2];
		default:
			// Only positions 0 to 2 exist; position 3, for example, fails with "No fragment at
			// position 3".
			throw new IllegalStateException(new StringBuilder("No fragment at position ").append(position).toString());
		}
	}
}
