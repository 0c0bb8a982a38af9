/*
 * Opens an outgoing RFCOMM connection to one device on a background thread and reports the outcome
 * to a handler. Success sends what 2 with the connected socket, and failure sends what 3. Another
 * thread may call close to abort the attempt.
 */
package com.alnerio.ispace.bt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;

public final class ClientConnectThread extends Thread {

	private BluetoothDevice device;
	
	private Handler handler;
	
	private BluetoothSocket socket;

	public ClientConnectThread(Handler hand, BluetoothDevice d) {
		handler = hand;
		device = d;
		BluetoothSocket tmp = null;
		// A creation failure is swallowed and leaves socket null, so run then fails inside connect
		// and reports what 3.
		try {
			tmp = device
					.createRfcommSocketToServiceRecord(BluetoothConstants.SERVICE_UUID);
		} catch (Exception e) {

		}
		this.socket = tmp;
	}

	public final void close() {
		try {
			if (socket != null) {
				Log.e("jdoe", "--------thread stop client con thread----");
				socket.close();
				socket = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void run() {
		// Discovery is cancelled first because an ongoing scan slows down a connection attempt.
		BluetoothAdapter.getDefaultAdapter().cancelDiscovery();

		try {
			Log.e("jdoe", "--BluetoothClientConnThread-----new socket");
			socket.connect();
			Log.e("jdoe", "--BluetoothClientConnThread-----connect socket");
		} catch (Exception e) {
			try {
				Log.e("jdoe", "--BluetoothClientConnThread-----connect socket exeption");
				BluetoothSocket s = socket;
				if (s != null) {
					s.close();
				}
			} catch (IOException localIOException2) {
				localIOException2.printStackTrace();
			}
			Log.e("jdoe", "--BluetoothClientConnThread-----connect socket fail");
			handler.obtainMessage(3).sendToTarget();
			return;
		}
		Log.e("jdoe", "--BluetoothClientConnThread-----connect socket success");
		Message msg = handler.obtainMessage();
		msg.what = 2;
		msg.obj = socket;
		msg.sendToTarget();
	}
}
