/*
 * Pull-to-refresh callbacks for the local music list: a pull down reloads nothing and only ends
 * both refresh states, resets loading and stamps the time, while pull up does nothing.
 */
package com.alnerio.ispace;

import com.alnerio.pull.refresh.ui.PullRefreshListener;

final class RefreshListener implements PullRefreshListener {
    final LocalMusicFragment owner;

    RefreshListener(LocalMusicFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onPullDownToRefresh() {
        this.owner.refreshList.finishPullDownRefresh();
        this.owner.refreshList.finishPullUpRefresh();
        this.owner.refreshList.resetLoadingState();
        this.owner.updateTimestamp();
    }

    @Override
    public final void onPullUpToRefresh() {
    }
}
