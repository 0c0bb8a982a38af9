/*
 * Timeout callback for iSpaceFragmentActivity's progress dialog: it sets isTimeOut, and if the
 * dialog is still showing it dismisses it and cancels the network task.
 */
package com.alnerio.ispace.base;

import android.os.Message;

final class FragmentActivityTimeoutCallback
    implements android.os.Handler.Callback
{

    final iSpaceFragmentActivity activity;

    FragmentActivityTimeoutCallback(iSpaceFragmentActivity ispacefragmentactivity)
    {
        activity = ispacefragmentactivity;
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
        // Returning false leaves the message to the Handler's own handleMessage as well.
        return false;
    }
}
