package com.alnerio.ispace.base;

import android.content.DialogInterface;

final class ListActivityCancelListener
    implements android.content.DialogInterface.OnCancelListener
{

    final iSpaceListActivity activity;

    ListActivityCancelListener(iSpaceListActivity ispacelistactivity)
    {
        activity = ispacelistactivity;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        // The network task is cancelled whenever the dialog is cancelled; the timeout flag stays
        // unchanged.
        if(activity.dialog != null)
        {
            activity.dialog.dismiss();
            activity.commonNetBehavior.cancleTask();
        }
    }
}
