/*
 * Dialog button handler that hands the new address back to the calling screen: it puts newEmail in
 * the newEmail extra, sets RESULT_OK (-1) and finishes.
 */
package com.alnerio.ispace;

import android.content.DialogInterface;
import android.content.Intent;

final class EmailResultDialogListener implements android.content.DialogInterface.OnClickListener {
    EmailResultDialogListener(EmailBindActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        Intent intent = new Intent();
        intent.putExtra("newEmail", activity.newEmail);
        activity.setResult(-1, intent);
        activity.finish();
    }

    final EmailBindActivity activity;
}
