/*
 * Serves the activity's guide pages to a ViewPager and uses each page view as that page's key
 * object.
 */
package com.alnerio.ispace;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

public final class GuidePagerAdapter extends PagerAdapter {
	
	final GuideActivity owner;
	
	public GuidePagerAdapter(GuideActivity owner2) {
		owner = owner2;
	}
	
	@Override
	public final void destroyItem(View container, int position, Object object) {
		((ViewPager)container).removeView((View) owner.pages.get(position));
	}

	@Override
	public final int getCount() {
		return owner.pages.size();
	}

	@Override
	public final Object instantiateItem(View container, int position) {
		((ViewPager)container).addView((View) owner.pages.get(position));
		// Only the last page gets the start button listener; the lookup searches the whole
		// container, which holds the pages attached at that moment.
		if(position == owner.pages.size() - 1) {
			Button button = (Button) container.findViewById(R.id.guideStartButton);
			button.setOnClickListener(new GuideStartClickListener(this));
		}
		return owner.pages.get(position);
	}

	@Override
	public final boolean isViewFromObject(View arg0, Object arg1) {
		// Identity works here because instantiateItem returns the page view itself as the key.
		return arg0 == arg1;
	}

}
