/* Stands for PullToRefreshScrollView of the maker's own pull-to-refresh library
 * (com.alnerio.pull.refresh.ui), which is not served: a small working stand-in whose refreshable
 * view is a ScrollView (the callers add its one child). */
package com.alnerio.pull.refresh.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {
	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return new ScrollView(context);
	}

	@Override
	protected boolean isReadyForPullDown() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullUp() {
		ScrollView scroll = getRefreshableView();
		View child = scroll.getChildAt(0);
		return child == null || scroll.getScrollY() >= child.getHeight() - scroll.getHeight();
	}
}
