/* Stands for PullToRefreshListView of the maker's own pull-to-refresh library
 * (com.alnerio.pull.refresh.ui), which is not served: a small working stand-in whose refreshable
 * view is a ListView. */
package com.alnerio.pull.refresh.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {
	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context);
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView list = getRefreshableView();
		ListAdapter adapter = list.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		View first = list.getChildAt(0);
		return list.getFirstVisiblePosition() == 0
				&& (first == null || first.getTop() >= list.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListView list = getRefreshableView();
		ListAdapter adapter = list.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		View last = list.getChildAt(list.getChildCount() - 1);
		return list.getLastVisiblePosition() == adapter.getCount() - 1
				&& (last == null || last.getBottom() <= list.getHeight() - list.getPaddingBottom());
	}
}
