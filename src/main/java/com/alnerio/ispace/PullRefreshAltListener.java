/*
 * Requests the device list again when the user pulls down; the pull-up callback is empty.
 */
package com.alnerio.ispace;

import com.alnerio.pull.refresh.ui.PullRefreshListener;

final class PullRefreshAltListener implements PullRefreshListener {
    final HomeFragment fragment;

    PullRefreshAltListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPullDownToRefresh() {
        this.fragment.requestDeviceList();
    }

    @Override
    public final void onPullUpToRefresh() {
    }
}
