/* Stands for SoundPullToRefreshListView of the maker's own pull-to-refresh library
 * (com.alnerio.pull.refresh.ui), which is not served: the pull-to-refresh ListView used on the
 * sounds tab; it works as PullToRefreshListView. */
package com.alnerio.pull.refresh.ui;

import android.content.Context;
import android.util.AttributeSet;

public class SoundPullToRefreshListView extends PullToRefreshListView {
	public SoundPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
