package com.alnerio.ispace;

import com.alnerio.pull.refresh.ui.PullRefreshListener;

/**
 * Pull-down refreshes the device list. Pull-up does nothing.
 */
final class DeviceListRefreshListener implements PullRefreshListener {
    final HomeFragment fragment;

    DeviceListRefreshListener(HomeFragment paramHomeFragment) {
        this.fragment = paramHomeFragment;
    }

    @Override
    public final void onPullDown() {
        HomeFragment.refreshDeviceList(this.fragment);
    }

    @Override
    public final void onPullUp() {
    }
}
