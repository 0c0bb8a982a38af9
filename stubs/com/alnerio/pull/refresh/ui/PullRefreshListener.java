/* Stands for the listener of the maker's own pull-to-refresh library (com.alnerio.pull.refresh.ui),
 * which is not served: a small working stand-in. */
package com.alnerio.pull.refresh.ui;

public interface PullRefreshListener {
	/** The header was pulled down past the threshold and released. */
	void onPullDownToRefresh();

	/** The footer was pulled up at the end of the content and released (only if pull-load is on). */
	void onPullUpToRefresh();
}
