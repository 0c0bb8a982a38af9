/*
 * OK-button handler for the up-to-date version dialog in SettingsFragment; a click only dismisses
 * the dialog and does nothing further.
 */
package com.alnerio.ispace;

import android.content.DialogInterface;

final class DismissOkListener implements DialogInterface.OnClickListener {
    final SettingsFragment settingsFragment;

    DismissOkListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
