/*
 * Dialog button handler that dismisses the dialog and then finishes the account settings activity.
 */
package com.alnerio.ispace;

import android.content.DialogInterface;

final class ExitDialogClickListener implements android.content.DialogInterface.OnClickListener {
    ExitDialogClickListener(AccountSetActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
        activity.finish();
    }

    final AccountSetActivity activity;
}
