package com.alnerio.ispace.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.alnerio.ispace.iSpace;
import com.alnerio.ispace.base.iSpacePushMessageInfo;
import com.alnerio.ispace.base.iSpacePushMsgManager;
import com.alnerio.ispace.download.MessageListener;
import com.alnerio.ispace.download.SocketClient;

/**
 * Keeps the push socket to the server that the 2092 answer named (prefs "congfig2", read again on
 * the serverchange broadcast) and hands every pushed message to PushMsgListener.
 */
public class iSpacePushService extends Service {

	private iSpace app;
	private String host;
	private int port;
	SocketClient client;
	private PushMsgListener pushListener;
	private final BroadcastReceiver receiver = new PushServiceReceiver();

	@Override
	public void onCreate() {
		super.onCreate();
		app = (iSpace) getApplication();
		pushListener = new PushMsgListener(this);
		SharedPreferences preferences = getSharedPreferences("congfig2", MODE_PRIVATE);
		host = preferences.getString("host", "");
		port = preferences.getInt("port", 0);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.alnerio.ispace.serverchange");
		filter.addAction("com.alnerio.ispace.userchanged");
		filter.addAction("com.alnerio.ispace.push.service.check");
		filter.addAction("com.alnerio.ispace.NOTIFICATION_CANCEL");
		registerReceiver(receiver, filter);
		connect();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		synchronized (this) {
			if (client != null)
				client.shutdown();
			client = null;
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Replaces the socket client by a new one for the current server and account. Does nothing
	 * while no server is known.
	 */
	synchronized void connect() {
		if (client != null)
			client.shutdown();
		client = null;
		if (host == null || host.isEmpty() || port <= 0)
			return;
		client = new SocketClient(host, port, app.loadAccountNumber());
		client.setListener(new ClientListener(client));
		client.start();
	}

	/**
	 * One framed message: the headers are cut off and the JSON goes through the push manager.
	 */
	void handleFrame(String frame) {
		int start = frame.indexOf("\r\n\r\n");
		String json = start < 0 ? frame : frame.substring(start + 4);
		iSpacePushMsgManager manager = new iSpacePushMsgManager(new iSpacePushMessageInfo(json, this));
		manager.setOnReciverPushMsgListener(pushListener);
		manager.processReciveredMsg();
	}

	/**
	 * Listener of one client; a client that was replaced no longer triggers a reconnect.
	 */
	private final class ClientListener implements MessageListener {
		final SocketClient owner;

		ClientListener(SocketClient owner) {
			this.owner = owner;
		}

		@Override
		public void onMessage(String message) {
			handleFrame(message);
		}

		@Override
		public void onDisconnected() {
			synchronized (iSpacePushService.this) {
				if (owner == client)
					connect();
			}
		}
	}

	private final class PushServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.alnerio.ispace.serverchange".equals(action)) {
				SharedPreferences preferences = getSharedPreferences("congfig2", MODE_PRIVATE);
				host = preferences.getString("host", "");
				port = preferences.getInt("port", 0);
				connect();
			} else if ("com.alnerio.ispace.userchanged".equals(action) && !intent.hasExtra("action")) {
				// The new client takes the account now saved; a friend's answer (with its action) keeps it.
				connect();
			} else if ("com.alnerio.ispace.push.service.check".equals(action)) {
				synchronized (iSpacePushService.this) {
					if (client != null && client.isConnected()) {
						client.sendHeartbeat("heart");
						return;
					}
				}
				connect();
			} else if ("com.alnerio.ispace.NOTIFICATION_CANCEL".equals(action)) {
				NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				manager.cancel(intent.getIntExtra("noti_id", 0));
			}
		}
	}
}
