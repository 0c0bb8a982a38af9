/*
 * Keeps one long-lived TCP connection to a host and port and sends queued, HTTP-framed JSON
 * messages from its own run loop. A ReaderThread started in the constructor receives replies,
 * sharing the inputStream, connected, retryCount and listener fields. The caller must call start()
 * to connect; until then the reader sees no socket and counts down its retries. The run loop wakes
 * every 10 seconds and writes at most one queued string per wake. On a lost connection it makes up
 * to three reconnects, each queuing a fresh heartbeat.
 */
package com.alnerio.ispace.download;

import android.util.Log;

import com.alnerio.ispace.base.iSpaceMessage;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SocketClient Class
 */
public final class SocketClient extends Thread {

	private String host = null;

	private int port = 0;

	private Socket socket = null;

	InputStream inputStream = null;

	private OutputStream outputStream = null;

	// it contains outgoing message of type 'String'
	private volatile List sendQueue = null;

	private boolean running = true;

	private int userId = 0;

	/**
	 * Time of the last heartbeat request; it starts at 0, which makes the 30-minute check in run
	 * queue a heartbeat on the first connect.
	 */
	private long lastHeartbeatTime = 0;

	MessageListener listener;

	boolean connected = false;

	private Thread readerThread = null;

	/**
	 * Shared budget for ReaderThread: each 10-second wait while disconnected spends one, and at 0
	 * the reader stops.
	 */
	int retryCount = 10;

	public SocketClient(String host, int port, int userId) {
		this.host = host;
		this.port = port;
		sendQueue = new LinkedList();
		retryCount = 10;
		// The reader starts before any socket exists and reads only once isConnected returns true.
		readerThread = new ReaderThread(this);
		running = true;
		readerThread.start();
		this.userId = userId;
	}

	public final void setUserId(int userId) {
		this.userId = userId;
	}

	public final void setListener(MessageListener listener) {
		this.listener = listener;
	}

	/**
	 * Builds a keep-alive JSON message with message ID 16000 and the current user id, wraps it in
	 * a POST, and puts it alone at the front of the queue, discarding pending messages. Nothing is
	 * queued while userId is 0 or less. "reconnect" resets the heartbeat time to 0; any other
	 * value records the current time.
	 */
	public final void sendHeartbeat(String msgHeart) {
		iSpaceMessage message = new iSpaceMessage();
		message.setMessageID(16000);

		if (msgHeart.equals("reconnect")) {
			lastHeartbeatTime = 0;
		} else {
			lastHeartbeatTime = System.currentTimeMillis();
		}

		if (userId > 0) {// 添加心跳包消息,发送到服务器端
			message.setMessageUserID(userId);
			Gson gson = new Gson();
			String _head = gson.toJson(message.getMessageHead());

			JSONObject jsonHead = null;
			try {
				jsonHead = new JSONObject(_head);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// 生成Json串
			JSONObject allTotalJson = new JSONObject(); // 总的包
			JSONObject body = new JSONObject();
			String msg = "";
			try {
				body.put("keep_alive", "keep_alive");
				allTotalJson.put("message_body", body);
				allTotalJson.put("message_head", jsonHead);
				msg = allTotalJson.toString();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			int contentLen = msg.length();

			// 生成http元素
			String s = "";
			s += "POST /iSpaceSvr HTTP/1.1\r\n";
			s += "Content-Length:" + contentLen + "\r\n";
			s += "Content-Type: application/octet-stream\r\n\r\n"; // 内容类型
			// 消息包
			s += msg;

			// The queue lock is shared with run, so the clear and add cannot interleave with run
			// writing and removing the head element.
			synchronized (sendQueue) {
				if (!sendQueue.isEmpty()) {
					sendQueue.clear();
				}
				sendQueue.add(0, s);
			}
		}

	}
	
	public final boolean isConnected(){
		// Checks the socket itself, not the connected field that the reader clears on end of
		// stream.
		return socket != null && socket.isConnected() && !socket.isClosed();
	}
	
	public final void shutdown(){
		// Interrupting this thread wakes its 10-second sleep with InterruptedException, so run
		// leaves through the finally block that closes the streams and socket.
		this.interrupt();
		running = false;
		// Check if valid
		if (readerThread != null && !readerThread.isInterrupted()) {
			readerThread.interrupt();
		}
	}

	@Override
	protected final void finalize() throws Throwable {
		super.finalize();
		if (readerThread != null && !readerThread.isInterrupted()) {
			readerThread.interrupt();
			readerThread = null;
		}
		if (socket != null && !socket.isClosed()) {
			socket.close();
		}
	}

	public final void run() {

		try {
			InetSocketAddress socketAddress = new InetSocketAddress(
					InetAddress.getByName(host), this.port);
			socket = new Socket();
			socket.connect(socketAddress, 5000); // 5 seconds connection
												 // timeout
			connected = true;
			long currentTime = System.currentTimeMillis();
			// Unless sendHeartbeat was called before start, lastHeartbeatTime is 0, so this offset
			// exceeds 1800000 ms (30 minutes) and a heartbeat is queued.
			long offTime = Math.abs(lastHeartbeatTime - currentTime);
			if (offTime > 1800000) { // 超过半小时 30 * 60 * 1000
				sendHeartbeat("heart");
			}
			inputStream = socket.getInputStream();
			outputStream = socket.getOutputStream();
			int reconnectTimes = 3;
			while (running) {
				currentTime = System.currentTimeMillis();
				offTime = Math.abs(lastHeartbeatTime - currentTime);
				if (!isConnected()) {

					// Only three reconnects are allowed per run, separate from the reader's
					// retryCount; each waits 10 seconds, replaces the socket and its streams, and
					// queues a heartbeat.
					if (reconnectTimes > 0) {
						reconnectTimes--;
						sleep(10000);
						String log = "client socket disconnected : retry.. retryTimes= "
								+ reconnectTimes;
						if (!socket.isClosed()) {
							socket.close();
						}
						socket = new Socket();
						socket.connect(socketAddress, 5000); // 5 seconds
															 // connection
															 // timeout
						connected = true;
						inputStream = socket.getInputStream();
						outputStream = socket.getOutputStream();
						sendHeartbeat("heart");
					}
					continue;
				}

				if (!socket.isOutputShutdown()) {
					synchronized (sendQueue) {
						// One message is written per 10-second pass, so n queued messages take
						// about n passes.
						if (!sendQueue.isEmpty()) {
							outputStream.write(((String) sendQueue.get(0))
									.getBytes());

							sendQueue.remove(0);
						}
					}

				}
				sleep(10000);
			} // end while
		} catch (InterruptedException e) {
			e.printStackTrace();
			Log.e("ispace", "InterruptedException");
		} catch (UnknownHostException e) {
			e.printStackTrace();
			Log.e("ispace", "UnknownHostException");
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("ispace", "IOException");
		} finally {
			// Check if valid
			if (readerThread != null && !readerThread.isInterrupted()) {
				readerThread.interrupt();
				readerThread = null;
			}
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
					String msg = e.getMessage();
				}
			}
		}

	}
}
