/*
 * Broadcast receiver that finishes its activity when the exit action arrives, so the activity
 * field must be set before the receiver is registered.
 */
package com.alnerio.ispace.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BaseActivityExitReceiver extends BroadcastReceiver
{

    iSpaceBaseActivity activity;

    BaseActivityExitReceiver()
    {
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        if(intent.getAction().equals("com.alnerio.ispace.system.exit"))
            activity.finish();
    }
}
