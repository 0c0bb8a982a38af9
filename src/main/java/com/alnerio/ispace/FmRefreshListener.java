/*
 * Routes pull gestures on the FM list. Pulling down sends the bind request through refreshFmData;
 * pulling up starts a RefreshAndUpdateTask with no message strings.
 */
package com.alnerio.ispace;

import com.alnerio.pull.refresh.ui.PullRefreshListener;

final class FmRefreshListener implements PullRefreshListener {
	final FmFragment fragment;

	FmRefreshListener(FmFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onPullDownToRefresh() {
		fragment.refreshFmData();
	}

	@Override
	public final void onPullUpToRefresh() {
		new RefreshAndUpdateTask(fragment, (byte) 0).execute(new String[] {});
	}
}
