/*
 * Handles a tap on a device row: it makes that device the current one, refreshes the device list
 * fragment, and tells other screens through a broadcast.
 */
package com.alnerio.ispace;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

final class DeviceItemClickListener2 implements AdapterView.OnItemClickListener
{
	final DeviceListFragment	fragment;

	DeviceItemClickListener2(final DeviceListFragment fragment)
	{
		this.fragment = fragment;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{

		// Rows in deviceMaps line up with list positions. Each row map keeps the device name under
		// "dev_name", and that name is used for the lookup.
		HashMap map = (HashMap)this.fragment.deviceMaps.get(position);

		String newDevSn = (String)map.get("dev_name");

		DeviceListFragment.app.setCurrentDevice(DeviceListFragment.app.getDeviceByName(newDevSn));

		// The current device is set first, so the rebuilt names, the views and the weather request
		// all use the newly chosen device. The later update.fminfo broadcast lets other listeners
		// catch up.
		this.fragment.buildDeviceNames();
		this.fragment.refreshViews();
		this.fragment.requestWeatherUpdate();

		Intent intent = new Intent();
		intent.setAction("com.alnerio.ispace.update.fminfo");
		this.fragment.getActivity().sendBroadcast(intent);
	}
}
