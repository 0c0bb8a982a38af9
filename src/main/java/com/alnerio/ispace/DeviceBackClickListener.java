/*
 * Click handler that closes the device setting screen by finishing its activity.
 */
package com.alnerio.ispace;

import android.view.View;

final class DeviceBackClickListener implements android.view.View.OnClickListener {
    DeviceBackClickListener(DeviceSettingActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        activity.finish();
    }

    final DeviceSettingActivity activity;
}
