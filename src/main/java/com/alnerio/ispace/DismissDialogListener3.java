/*
 * Cancel button handler for the Wi-Fi name and password dialog; it only dismisses the dialog and
 * never reaches BindConfirmListener.
 */
package com.alnerio.ispace;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class DismissDialogListener3 implements OnClickListener {

	final HomeFragment owner;

	DismissDialogListener3(HomeFragment fragment) {
		super();
		owner = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int i) {
		dialog.dismiss();
	}

}
