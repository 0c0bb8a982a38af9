package com.alnerio.ispace;

import com.alnerio.pull.refresh.ui.PullRefreshListener;

/**
 * Pulling the ringtone list down asks the server for it again; pull-up is off.
 */
final class RefreshListener2 implements PullRefreshListener {
    final RingtoneListFragment owner;

    RefreshListener2(RingtoneListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onPullDownToRefresh() {
        owner.requestRingList();
    }

    @Override
    public final void onPullUpToRefresh() {
    }
}
