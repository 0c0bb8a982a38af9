/*
 * Timeout hook for the connecting dialog that DeviceSelectListener builds with a 30000 ms progress
 * option; if that dialog is still open, it closes it and reports a connection error.
 */
package com.alnerio.ispace;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * time out callback
 */
final class ConnectTimeoutCallback implements Handler.Callback

{

    final DeviceSelectListener selectListener;

    ConnectTimeoutCallback(DeviceSelectListener deviceSelectListener)

    {

        super();

        selectListener = deviceSelectListener;
    }

    @Override
    public final boolean handleMessage(Message message)

    {

        // A dialog that ConnectHandler has already closed produces no second error report.
        if(selectListener.owner.connectingDialog.isShowing())
        {
            selectListener.owner.connectingDialog.dismiss();
            Intent actionConnectError = new Intent("ACTION_CONNECT_ERROR");
            selectListener.owner.getActivity().sendBroadcast(actionConnectError);
            selectListener.owner.showConnectError();
        }
        return false;
    }

}
