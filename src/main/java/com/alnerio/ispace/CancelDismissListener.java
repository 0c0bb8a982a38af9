/*
 * Dialog click handler that only dismisses the dialog; SettingsFragment attaches it as the
 * update-later button of its new-version dialog.
 */
package com.alnerio.ispace;

import android.content.DialogInterface;

final class CancelDismissListener implements DialogInterface.OnClickListener {
	final SettingsFragment settingsFragment;

	CancelDismissListener(SettingsFragment settingsFragment) {
		this.settingsFragment = settingsFragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
