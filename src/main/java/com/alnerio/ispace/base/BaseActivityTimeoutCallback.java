/*
 * Handler callback for the progress dialog's timeout: it marks the activity as timed out, then
 * dismisses a showing dialog and cancels the network task.
 */
package com.alnerio.ispace.base;

import android.os.Message;

final class BaseActivityTimeoutCallback
    implements android.os.Handler.Callback
{

    final iSpaceBaseActivity activity;

    BaseActivityTimeoutCallback(iSpaceBaseActivity ispacebaseactivity)
    {
        activity = ispacebaseactivity;
    }

    @Override
    public final boolean handleMessage(Message message)
    {
        // Set before the dismissal, so a later showResultDialog on this activity does nothing.
        activity.isTimeOut = true;
        if(activity.dialog != null && activity.dialog.isShowing())
        {
            activity.dialog.dismiss();
            activity.commonNetBehavior.cancleTask();
        }
        // Returning false lets the Handler still run its own handleMessage.
        return false;
    }
}
