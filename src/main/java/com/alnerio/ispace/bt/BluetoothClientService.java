package com.alnerio.ispace.bt;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Bluetooth client side of the device bind. ClientServiceReceiver turns the app's broadcasts
 * into connect/send/stop work; the connect and communication threads report on handler, and
 * their results go back to the app as broadcasts: what 2 (obj = connected socket) starts the
 * communication thread and sends ACTION_CONNECT_SUCCESS, what 3 sends ACTION_CONNECT_ERROR,
 * what 4 (obj = Integer bind result) sends ACTION_DATA_TO_GAME with it as int extra DATA.
 */
public class BluetoothClientService extends Service implements Handler.Callback {

	final List deviceList = new ArrayList();

	BluetoothAdapter bluetoothAdapter;

	final Handler handler = new Handler(Looper.getMainLooper(), this);

	ClientConnectThread connectThread;

	CommunicationThread communThread;

	private ClientServiceReceiver receiver;

	@Override
	public void onCreate() {
		super.onCreate();
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		receiver = new ClientServiceReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_START_DISCOVERY");
		filter.addAction("ACTION_SELECTED_DEVICE");
		filter.addAction("ACTION_STOP_SERVICE");
		filter.addAction("ACTION_DATA_TO_SERVICE");
		registerReceiver(receiver, filter);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			communThread = new CommunicationThread(handler, (BluetoothSocket) msg.obj);
			communThread.start();
			sendBroadcast(new Intent("ACTION_CONNECT_SUCCESS"));
			return true;
		case 3:
			sendBroadcast(new Intent("ACTION_CONNECT_ERROR"));
			return true;
		case 4:
			Intent data = new Intent("ACTION_DATA_TO_GAME");
			data.putExtra("DATA", ((Integer) msg.obj).intValue());
			sendBroadcast(data);
			return true;
		default:
			return false;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		if (communThread != null) {
			communThread.running = false;
			communThread.close();
		}
		if (connectThread != null) {
			connectThread.close();
		}
		super.onDestroy();
	}
}
