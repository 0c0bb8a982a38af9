/*
 * Confirm handler for the no-paired-device prompt: it opens Bluetooth settings through the home
 * fragment, which also enables an adapter that is off, then dismisses the dialog.
 */
package com.alnerio.ispace;

import android.content.DialogInterface;

final class SettingsDialogListener   implements android.content.DialogInterface.OnClickListener
{

	final HomeFragment owner;

	SettingsDialogListener(HomeFragment fragment) {
		super();
		owner = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int i) {
		owner.openBluetoothSettings();
		dialog.dismiss();
	}

}
