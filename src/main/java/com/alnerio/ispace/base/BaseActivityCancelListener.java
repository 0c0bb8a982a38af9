package com.alnerio.ispace.base;

import android.content.DialogInterface;

final class BaseActivityCancelListener
    implements android.content.DialogInterface.OnCancelListener
{

    final iSpaceBaseActivity activity;

    BaseActivityCancelListener(iSpaceBaseActivity ispacebaseactivity)
    {
        activity = ispacebaseactivity;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        // The network task is cancelled whenever the dialog is cancelled; isTimeOut stays
        // unchanged.
        if(activity.dialog != null)
        {
            activity.dialog.dismiss();
            activity.commonNetBehavior.cancleTask();
        }
    }
}
