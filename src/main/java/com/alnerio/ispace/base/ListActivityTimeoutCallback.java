/*
 * Timeout callback for iSpaceListActivity's progress dialog: it flags the timeout, then dismisses
 * a still-showing dialog and cancels the network task.
 */
package com.alnerio.ispace.base;

import android.os.Message;

final class ListActivityTimeoutCallback
    implements android.os.Handler.Callback
{

    final iSpaceListActivity activity;

    ListActivityTimeoutCallback(iSpaceListActivity ispacelistactivity)
    {
        activity = ispacelistactivity;
    }

    @Override
    public final boolean handleMessage(Message message)
    {
        activity.isTimeOut = true;
        if(activity.dialog != null && activity.dialog.isShowing())
        {
            activity.dialog.dismiss();
            activity.commonNetBehavior.cancleTask();
        }
        // Returning false lets the Handler's own handleMessage run too.
        return false;
    }
}
