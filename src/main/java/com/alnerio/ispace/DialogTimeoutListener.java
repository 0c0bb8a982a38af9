/*
 * Handler callback that ends a pending network test: if the progress dialog is still showing it is
 * dismissed and any testTask is cancelled.
 */
package com.alnerio.ispace;

import android.os.Handler;
import android.os.Message;

final class DialogTimeoutListener implements Handler.Callback {
  DialogTimeoutListener(DeviceSettingActivity activity) {
    this.activity = activity;
  }

  public boolean handleMessage(Message message) {
    if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
      activity.progressDialog.dismiss();
      if (activity.testTask != null) {
        activity.testTask.cancel(true);
      }
    }
    // Returning false lets the Handler's own handleMessage run as well.
    return false;
  }

  final DeviceSettingActivity activity;
}
