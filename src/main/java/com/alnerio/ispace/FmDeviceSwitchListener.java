/*
 * Handles a pick in the device popup opened by FmListItemClickListener. It closes the popup and
 * looks up the tapped row's entry in deviceNames, which works because the popup adapter is built
 * from that list. It makes the matching device current, refreshes the FM adapter and sends a bind
 * through bindDevice. It then broadcasts the homepage-update action so that receivers of that
 * action learn of the switch.
 */
package com.alnerio.ispace;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.alnerio.ispace.base.iSpaceDeviceInfo;

final class FmDeviceSwitchListener implements AdapterView.OnItemClickListener {

	final FmFragment fragment;

	FmDeviceSwitchListener(FmFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent,
			View view, int position, long id) {
		if (this.fragment.popupWindow.isShowing())
			this.fragment.popupWindow.dismiss();
		String str = "**************pos=" + position + ",dev="
				+ (String) this.fragment.deviceNames.get(position);
		iSpaceDeviceInfo localiSpaceDeviceInfo = this.fragment.app
				.findDeviceByName((String) this.fragment.deviceNames
						.get(position));
		this.fragment.app.setCurrentDevice(localiSpaceDeviceInfo);
		this.fragment.fmAdapter.notifyDataSetChanged();
		this.fragment.bindDevice();
		Intent intent = new Intent();
		intent.setAction("com.alnerio.ispace.update.homepage");
		this.fragment.getActivity().sendBroadcast(intent);
	}

}
