/*
 * Closes the dialog when a button is pressed and does nothing more.
 */
package com.alnerio.ispace;

import android.content.DialogInterface;

final class DismissDialogListener2 implements DialogInterface.OnClickListener
{
	final DeviceListFragment	fragment;

	DismissDialogListener2(final DeviceListFragment fragment)
	{
		this.fragment = fragment;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
