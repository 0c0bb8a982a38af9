/*
 * Confirm handler for the missing-device dialog shown by SettingsFragment: it dismisses the dialog
 * first, then asks the main activity to switch to its home tab.
 */
package com.alnerio.ispace;

import android.content.DialogInterface;

final class DeviceMissingDialogListener implements DialogInterface.OnClickListener {

	private final MainFragmentActivity activity;
	final SettingsFragment settingsFragment;

	DeviceMissingDialogListener(SettingsFragment settingsFragment, MainFragmentActivity activity) {
		this.settingsFragment = settingsFragment;
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.showHomeTab();
	}
}
