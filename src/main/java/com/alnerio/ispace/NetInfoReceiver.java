/*
 * Receives device network info broadcasts and passes the device serial, wifi value and speed
 * string to DeviceSettingActivity.showNetworkTestResult.
 */
package com.alnerio.ispace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class NetInfoReceiver extends BroadcastReceiver {
    NetInfoReceiver(DeviceSettingActivity activity) {
        this.activity = activity;
    }

    public final void onReceive(Context context, Intent intent) {
        // Only the com.alnerio.ispace.device.netinfo action is handled; a missing wifi extra
        // arrives as -1.
        if(intent.getAction().equals("com.alnerio.ispace.device.netinfo")) {
            intent.getIntExtra("error", -1);
            String s = intent.getStringExtra("dev_sn");
            int k = intent.getIntExtra("wifi", -1);
            String s1 = intent.getStringExtra("speed");
            DeviceSettingActivity.showNetworkTestResult(activity, s, k, s1);
        }
    }

    final DeviceSettingActivity activity;
}
