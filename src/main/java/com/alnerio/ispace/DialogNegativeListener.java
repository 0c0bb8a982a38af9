/*
 * Negative-button handler: dismisses the dialog, then cancels the network test task with
 * interruption allowed, if one has been started.
 */
package com.alnerio.ispace;

import android.content.DialogInterface;

final class DialogNegativeListener implements android.content.DialogInterface.OnClickListener {
    DialogNegativeListener(DeviceSettingActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
        if(activity.testTask != null)
            activity.testTask.cancel(true);
    }

    final DeviceSettingActivity activity;
}
