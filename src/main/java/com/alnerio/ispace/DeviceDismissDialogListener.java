/*
 * Dialog button handler that only dismisses the dialog; the stored activity reference is not used
 * in the callback.
 */
package com.alnerio.ispace;

import android.content.DialogInterface;

final class DeviceDismissDialogListener implements android.content.DialogInterface.OnClickListener {
    DeviceDismissDialogListener(DeviceSettingActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
    }

    final DeviceSettingActivity activity;
}
