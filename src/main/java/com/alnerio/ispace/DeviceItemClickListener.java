/*
 * Applies a pick from the device drop-down: it records the device id, shows its name, collapses
 * the list, shows the arrow again and notifies the activity.
 */
package com.alnerio.ispace;

import android.view.View;
import android.widget.AdapterView;

final class DeviceItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    DeviceItemClickListener(DeviceSettingActivity activity) {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        // Position i indexes both the id lookup and deviceNames; deviceSn is set before
        // onDeviceSelected so requests built afterwards target the new device.
        activity.deviceSn = DeviceSettingActivity.getDeviceIdAt(activity, i);
        activity.deviceNameText.setText((CharSequence)activity.deviceNames.get(i));
        activity.deviceListView.setVisibility(View.GONE);
        activity.arrowIcon.setVisibility(View.VISIBLE);
        (new StringBuilder("onitemclick,selected_dev_sn=")).append(activity.deviceSn).toString();
        activity.onDeviceSelected(activity.deviceSn);
    }

    final DeviceSettingActivity activity;
}
