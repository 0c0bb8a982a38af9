/*
 * Dispatches the client service's command broadcasts. It starts discovery, turning Bluetooth on
 * first if needed, and connects to a chosen device. It also forwards outgoing bytes to the
 * communication thread and shuts everything down. It reads and writes the service's adapter,
 * device list, handler and thread fields directly.
 */
package com.alnerio.ispace.bt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

final class ClientServiceReceiver extends BroadcastReceiver {

	final BluetoothClientService service;

	/**
	 * Non-null only while waiting for the adapter to turn on; the null check stops repeated
	 * discovery requests from registering a second waiter.
	 */
	private BroadcastReceiver stateReceiver;

	ClientServiceReceiver(BluetoothClientService bt) {
		super();
		service = bt;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("ACTION_START_DISCOVERY".equals(action)) {
			service.deviceList.clear();
			if (service.bluetoothAdapter.isEnabled()) {
				service.bluetoothAdapter.startDiscovery();
			} else if (stateReceiver == null) {
				stateReceiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context c, Intent i) {
						if (i.getIntExtra(BluetoothAdapter.EXTRA_STATE,
								BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON) {
							// One-shot: it unregisters itself and clears the field so a later
							// request can wait again.
							service.unregisterReceiver(this);
							stateReceiver = null;
							service.bluetoothAdapter.startDiscovery();
						}
					}
				};
				service.registerReceiver(stateReceiver, new IntentFilter(
						BluetoothAdapter.ACTION_STATE_CHANGED));
				// If enable is refused, no state change will arrive, so the waiter is removed at
				// once.
				if (!service.bluetoothAdapter.enable()) {
					service.unregisterReceiver(stateReceiver);
					stateReceiver = null;
				}
			}
		} else if ("ACTION_SELECTED_DEVICE".equals(action)) {
			Log.e("jdoe", "clientservice=========success");
			BluetoothDevice device = (BluetoothDevice) intent.getExtras().get(
					"DEVICE");
			service.connectThread = new ClientConnectThread(service.handler, device);
			service.connectThread.start();
			Log.e("jdoe", "clientservice=========start BluetoothClientConnThread");
		} else if ("ACTION_STOP_SERVICE".equals(action)) {
			if (stateReceiver != null) {
				service.unregisterReceiver(stateReceiver);
				stateReceiver = null;
			}
			if (service.communThread != null) {
				// Clearing running and closing the socket makes the reader's blocked read fail,
				// which ends its loop and also posts what 3 to the handler.
				service.communThread.running = false;
				service.communThread.close();
			}
			if (service.connectThread != null) {
				Log.e("jdoe", "--------service stop client con thread----");
				service.connectThread.close();
			}
			service.stopSelf();
		} else if ("ACTION_DATA_TO_SERVICE".equals(action)) {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			DataOutputStream out3 = new DataOutputStream(bout);
			try {
				out3.write(intent.getByteArrayExtra("DATA"));
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Data that arrives before a connection exists is dropped.
			if (service.communThread != null)
				service.communThread.write(bout.toByteArray());

		}
	}

}
