/*
 * Handles connection-result messages on the thread that constructed the home fragment, closing
 * that fragment's connecting dialog. Message 2 only closes the dialog. Message 3 also broadcasts
 * ACTION_CONNECT_ERROR and shows the unable-to-connect alert.
 */
package com.alnerio.ispace;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * msg handler
 */
final class ConnectHandler  extends Handler

{

    final HomeFragment owner;

    ConnectHandler(HomeFragment fragment)

    {

        super();

        owner = fragment;
    }

    @Override
    public final void handleMessage(Message message)

    {

        switch(message.what)
        {
            // Clearing both codes here stops a queued what-3 message from reporting an error after
            // this one has already closed the dialog.
            case 2:
                if(owner.connectingDialog != null)
                    owner.connectingDialog.cancel();
                owner.connectHandler.removeMessages(2);
                owner.connectHandler.removeMessages(3);
                break;

            case 3:
                if(owner.connectingDialog != null)
                    owner.connectingDialog.cancel();
                owner.connectHandler.removeMessages(3);
                Intent actionConnectError = new Intent("ACTION_CONNECT_ERROR");
                owner.getActivity().sendBroadcast(actionConnectError);
                owner.showConnectError();
                break;

            default:
                break;
        }
    }

}
