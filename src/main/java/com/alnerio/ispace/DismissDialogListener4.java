/*
 * Closes the dialog when its button is pressed and does nothing else.
 */
package com.alnerio.ispace;

import android.content.DialogInterface;

final class DismissDialogListener4 implements DialogInterface.OnClickListener {
    final HomeFragment fragment;

    DismissDialogListener4(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
