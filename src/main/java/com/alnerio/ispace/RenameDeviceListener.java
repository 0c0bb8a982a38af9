/*
 * Confirm handler for the rename dialog. An empty or whitespace-only name shows a toast and leaves
 * the dialog open. Otherwise the trimmed name goes through CodecUtil.base64Encode into a rename
 * request, which is sent through the main activity. The name is then passed to setNewDeviceName
 * and the dialog is closed.
 */
package com.alnerio.ispace;

import android.content.DialogInterface;
import android.widget.EditText;

import com.alnerio.ispace.util.CodecUtil;
import com.alnerio.ispace.util.RequestBuilder;
import com.alnerio.ispace.util.UiMessages;

final class RenameDeviceListener implements android.content.DialogInterface.OnClickListener {

	final HomeFragment owner;

	private final EditText nameInput;	
	/**
	 * Holds the device ID that showRenameDialog passes in, not a MAC address.
	 */
	private final String deviceAddress;
	RenameDeviceListener(HomeFragment fragment,EditText edittext, String s) {
		super();
		owner = fragment;
		nameInput = edittext;
		deviceAddress = s;
	}

	@Override
	public final void onClick(DialogInterface dialog, int i) {
		String deviceName = nameInput.getText().toString().trim();
		if ("".equals(deviceName)) {
			UiMessages.showToast(owner.getActivity(), owner.getActivity().getResources().getString(R.string.device_name));
		} else{
			String s4 = RequestBuilder.renameDevice(
					owner.app.loadAccountNumber(), deviceAddress,
					CodecUtil.base64Encode(deviceName), "");
			owner.mainActivity.sendCustomMessage(s4);
			((MainFragmentActivity) owner.getActivity()).setNewDeviceName(deviceName);
			dialog.dismiss();
		}
	}
}
