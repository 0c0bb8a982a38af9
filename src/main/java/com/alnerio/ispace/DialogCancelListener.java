/*
 * When a dialog is cancelled, dismisses the activity's progress dialog only if it exists and is
 * still showing, so no call is made on a missing or closed dialog.
 */
package com.alnerio.ispace;

import android.content.DialogInterface;

final class DialogCancelListener implements android.content.DialogInterface.OnCancelListener {
    DialogCancelListener(DeviceSettingActivity activity) {
        this.activity = activity;
    }

    public final void onCancel(DialogInterface dialoginterface) {
        if(activity.progressDialog != null && activity.progressDialog.isShowing())
            activity.progressDialog.dismiss();
    }

    final DeviceSettingActivity activity;
}
