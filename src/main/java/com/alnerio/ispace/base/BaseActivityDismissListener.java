/*
 * Dialog button listener that dismisses the owning activity's current dialog; iSpaceBaseActivity
 * uses it as the default network-error button action.
 */
package com.alnerio.ispace.base;

import android.content.DialogInterface;

final class BaseActivityDismissListener
    implements android.content.DialogInterface.OnClickListener
{

    final iSpaceBaseActivity activity;

    BaseActivityDismissListener(iSpaceBaseActivity ispacebaseactivity)
    {
        activity = ispacebaseactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.dialog.dismiss();
    }
}
