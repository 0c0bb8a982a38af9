/*
 * Feeds the award details pager from the details screen's pageViews list. Pages are added to and
 * removed from the pager by position, and each view serves as its own page key, which is why
 * isViewFromObject compares identity.
 */
package com.alnerio.ispace;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

public final class AwardPagerAdapter extends PagerAdapter {
	final iSpaceAwardDetails details;

	public AwardPagerAdapter(iSpaceAwardDetails details) {
		this.details = details;
	}

	public final int getCount() {
		return details.pageViews.size();
	}

	public final boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	public final Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(details.pageViews
				.get(position));
		// Only the last page gets the confirm handler. The button is looked up through the pager
		// container rather than the page view, so the container must be able to find it.
		if (position == details.pageViews.size() - 1) {
			Button confirmButton = (Button) container
					.findViewById(R.id.awardtask_confirm_btn);
			View.OnClickListener listener = new AwardDoneListener(this);
			confirmButton.setOnClickListener(listener);
		}
		return details.pageViews.get(position);
	}

	public final void destroyItem(View container, int position, Object object) {
		((ViewPager) container)
				.removeView(details.pageViews
						.get(position));
	}
}
