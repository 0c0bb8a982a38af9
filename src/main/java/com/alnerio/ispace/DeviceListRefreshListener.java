/*
 * Starts a device-list request on the fragment when the list is pulled down; pulling up does
 * nothing.
 */
package com.alnerio.ispace;

import com.alnerio.pull.refresh.ui.PullRefreshListener;

final class DeviceListRefreshListener implements PullRefreshListener {
    final HomeFragment fragment;

    DeviceListRefreshListener(HomeFragment fragment) {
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
