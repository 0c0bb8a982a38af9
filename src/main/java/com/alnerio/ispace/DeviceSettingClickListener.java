/*
 * Closes the dialog and then opens the device settings screen, starting it from the fragment
 * rather than from its activity.
 */
package com.alnerio.ispace;

import android.content.DialogInterface;
import android.content.Intent;

final class DeviceSettingClickListener implements DialogInterface.OnClickListener
{
	final DeviceListFragment	fragment;

	DeviceSettingClickListener(final DeviceListFragment fragment)
	{
		this.fragment = fragment;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();

		Intent intent = new Intent(this.fragment.getActivity(), DeviceSettingActivity.class);
		this.fragment.startActivity(intent);
	}
}
