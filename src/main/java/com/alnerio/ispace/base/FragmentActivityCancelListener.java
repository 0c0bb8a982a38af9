package com.alnerio.ispace.base;

import android.content.DialogInterface;

final class FragmentActivityCancelListener
    implements android.content.DialogInterface.OnCancelListener
{

    final iSpaceFragmentActivity activity;

    FragmentActivityCancelListener(iSpaceFragmentActivity ispacefragmentactivity)
    {
        activity = ispacefragmentactivity;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        // Cancels the network task whenever the dialog is cancelled; isTimeOut is left
        // untouched.
        if(activity.dialog != null)
        {
            activity.dialog.dismiss();
            activity.commonNetBehavior.cancleTask();
        }
    }
}
