/*
 * Opens the chat screen for a tapped device row. Repeated taps filtered by ClickThrottle are
 * ignored.
 */
package com.alnerio.ispace;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.alnerio.ispace.base.iSpaceDeviceInfo;
import com.alnerio.ispace.util.ClickThrottle;

final class DeviceItemClickListener3 implements AdapterView.OnItemClickListener {
    final HomeFragment fragment;

    DeviceItemClickListener3(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
        Intent intent;
        String strResult;
        if (!ClickThrottle.isRepeatClick()) {
            intent = new Intent();
            intent.setClass(this.fragment.getActivity(),
                    ChatActivity.class);
            // The click position indexes fragment.devices directly, so the list order must match
            // the adapter's rows.
            intent.putExtra("dev_sn", ((iSpaceDeviceInfo) this.fragment.devices
                    .get(index)).getDeviceID());
            intent.putExtra("dev_name", ((iSpaceDeviceInfo) this.fragment.devices
                    .get(index)).getDeviceName());
            // The current uid goes out as a decimal string, e.g. 42 becomes "42".
            strResult = Integer.toString(this.fragment.app.getCurrentUid());
            intent.putExtra("to", strResult);
            this.fragment.startActivity(intent);
        }
    }
}
