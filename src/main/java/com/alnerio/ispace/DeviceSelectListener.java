/*
 * Item click handler for the paired-device list dialog. It closes the list and shows a
 * non-cancelable connecting dialog with a 30000 ms timeout. It then records the chosen device's
 * address, name and BluetoothDevice on the home fragment and broadcasts ACTION_SELECTED_DEVICE
 * with the device under the extra DEVICE.
 */
package com.alnerio.ispace;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.alnerio.ispace.widget.DialogBuilder;
import com.alnerio.ispace.widget.ProgressDialog;

final class DeviceSelectListener  implements OnItemClickListener

{

    final HomeFragment owner;

    private final ProgressDialog dialog;

    DeviceSelectListener(HomeFragment fragment, ProgressDialog deviceDialog)

    {

        super();

        owner = fragment;

        dialog = deviceDialog;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)

    {

        if(dialog.isShowing())
            dialog.dismiss();
        owner.connectingDialogBuilder = new DialogBuilder(owner.getActivity());
        owner.connectingDialogBuilder.setMessage(owner.getActivity().getResources().getString(R.string.connecting_device));
        // ConnectTimeoutCallback receives this listener so it can reach the fragment's
        // connectingDialog when the timeout fires.
        owner.connectingDialogBuilder.setProgressOptions(true, 30000, new ConnectTimeoutCallback(this));
        owner.connectingDialog = owner.connectingDialogBuilder.create();
        owner.connectingDialog.setCancelable(false);
        owner.connectingDialog.show();
        // The row position indexes the fragment's parallel name and address arrays, which onClick
        // refills just before it builds this list.
        owner.selectedAddress = owner.deviceAddresses[i];
        owner.selectedName = owner.deviceNames[i];
        owner.selectedDevice = owner.bluetoothAdapter.getRemoteDevice(owner.selectedAddress);
        Intent intent = new Intent("ACTION_SELECTED_DEVICE");
        intent.putExtra("DEVICE", owner.selectedDevice);
        owner.getActivity().sendBroadcast(intent);
    }

}
