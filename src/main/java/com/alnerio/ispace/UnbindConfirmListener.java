/*
 * Sends an unbind request for one device once the user confirms the dialog opened by
 * DeviceRowClickListener.
 */
package com.alnerio.ispace;

import android.content.DialogInterface;

import com.alnerio.ispace.base.iSpaceDeviceInfo;
import com.alnerio.ispace.util.RequestBuilder;

final class UnbindConfirmListener implements DialogInterface.OnClickListener {
    /**
     * The device is captured when the dialog is built, so the row it came from cannot change the
     * target while the dialog is open.
     */
    private final iSpaceDeviceInfo device;
    final DeviceRowClickListener rowListener;

    UnbindConfirmListener(DeviceRowClickListener rowListener,
                          iSpaceDeviceInfo device) {
        this.rowListener = rowListener;
        this.device = device;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Always sends flag 1, unlike the row's action button, which chooses 1 or 0 from the
        // device's friend.
        String str = RequestBuilder.unbindDevice(this.device.getDeviceID(), 1,
                this.rowListener.fragment.app.getCurrentUid());
        this.rowListener.fragment.mainActivity.sendCustomMessage(str);
    }
}
