/*
 * Stand-in for the app's server (the real one can't be had): the push socket side.
 * The app's download.SocketClient connects here and sends heartbeats
 * "POST /iSpaceSvr HTTP/1.1\r\nContent-Length:<n>\r\n...\r\n\r\n{json, command 16000, user_id}";
 * the hub remembers which socket belongs to which user id and writes pushes to it in the frame
 * download.ReaderThread parses: a first line, "Content-Length:<n>\r\n", a blank line, the JSON,
 * one message per write. ReaderThread takes one frame per read and only starts reading about 10 s
 * after its SocketClient is made, so each socket's frames are queued and written by its own
 * thread: the first one FIRST_FRAME_DELAY_MS after the connection, the next ones FRAME_GAP_MS apart.
 */
package com.alnerio.ispace.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class PushHub {

	/** Time from accepting a socket to writing its first frame (ReaderThread's first sleep is 10 s). */
	public static volatile long FIRST_FRAME_DELAY_MS = 10500;
	/** Gap between two frames to one socket. */
	public static volatile long FRAME_GAP_MS = 300;

	private final ServerSocket serverSocket;
	private final Map<Integer, Conn> byUid = new ConcurrentHashMap<>();
	private final List<Conn> all = new CopyOnWriteArrayList<>();
	private volatile boolean running = true;

	PushHub(int port) throws IOException {
		serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(this::acceptLoop, "standin-push-accept");
		t.setDaemon(true);
		t.start();
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	/** True when a socket has sent a heartbeat with this user id and is still open. */
	public boolean isConnected(int uid) {
		Conn c = byUid.get(uid);
		return c != null && !c.socket.isClosed();
	}

	/** Waits up to timeoutMs for the user's heartbeat; true when connected. */
	public boolean awaitConnected(int uid, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!isConnected(uid)) {
			if (System.currentTimeMillis() >= end) {
				return false;
			}
			Thread.sleep(50);
		}
		return true;
	}

	/** Queues one frame holding json for the user's socket; false when the user is not connected. */
	public boolean push(int uid, String json) {
		Conn c = byUid.get(uid);
		if (c == null) {
			return false;
		}
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		byte[] head = ("HTTP/1.1 200 OK\r\nContent-Length:" + body.length + "\r\n\r\n")
				.getBytes(StandardCharsets.US_ASCII);
		byte[] frame = new byte[head.length + body.length];
		System.arraycopy(head, 0, frame, 0, head.length);
		System.arraycopy(body, 0, frame, head.length, body.length);
		c.queue.add(frame);
		return true;
	}

	/** Writes the socket's queued frames, one per write, paced as the class comment says. */
	private void writeLoop(Conn c) {
		long next = System.currentTimeMillis() + FIRST_FRAME_DELAY_MS;
		try {
			OutputStream os = c.socket.getOutputStream();
			while (!c.socket.isClosed()) {
				byte[] frame = c.queue.poll(1, TimeUnit.SECONDS);
				if (frame == null) {
					continue;
				}
				long wait = next - System.currentTimeMillis();
				if (wait > 0) {
					Thread.sleep(wait);
				}
				os.write(frame);
				os.flush();
				next = System.currentTimeMillis() + FRAME_GAP_MS;
			}
		} catch (IOException | InterruptedException e) {
			close(c);
		}
	}

	void stop() {
		running = false;
		try {
			serverSocket.close();
		} catch (IOException e) {
			// closing anyway
		}
		for (Conn c : all) {
			close(c);
		}
	}

	private void acceptLoop() {
		while (running) {
			try {
				Socket s = serverSocket.accept();
				Conn c = new Conn(s);
				all.add(c);
				Thread t = new Thread(() -> readLoop(c), "standin-push-read");
				t.setDaemon(true);
				t.start();
				Thread w = new Thread(() -> writeLoop(c), "standin-push-write");
				w.setDaemon(true);
				w.start();
			} catch (IOException e) {
				if (!running) {
					return;
				}
			}
		}
	}

	/** Reads the client's frames (heartbeats) and binds the socket to the head's user_id. */
	private void readLoop(Conn c) {
		try {
			InputStream in = c.socket.getInputStream();
			while (running) {
				String headers = readHeaders(in);
				if (headers == null) {
					break;
				}
				int len = 0;
				for (String line : headers.split("\r\n")) {
					int colon = line.indexOf(':');
					if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Content-Length")) {
						len = Integer.parseInt(line.substring(colon + 1).trim());
					}
				}
				byte[] body = in.readNBytes(len);
				if (body.length < len) {
					break;
				}
				JsonObject msg = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
				JsonObject head = msg.getAsJsonObject("message_head");
				if (head != null && head.get("command").getAsInt() == 16000) {
					int uid = head.get("user_id").getAsInt();
					if (c.uid != 0 && c.uid != uid) {
						byUid.remove(c.uid, c);
					}
					c.uid = uid;
					byUid.put(uid, c);
				}
			}
		} catch (IOException | RuntimeException e) {
			// a broken frame or a closed socket ends this connection
		}
		close(c);
	}

	/** Reads up to and including the blank line; null at end of stream. */
	static String readHeaders(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		int b;
		int last = 0;
		while ((b = in.read()) != -1) {
			buf.write(b);
			last = (last << 8) | b;
			if (last == 0x0d0a0d0a) {
				byte[] a = buf.toByteArray();
				return new String(a, 0, a.length - 4, StandardCharsets.ISO_8859_1);
			}
		}
		return null;
	}

	private void close(Conn c) {
		all.remove(c);
		if (c.uid != 0) {
			byUid.remove(c.uid, c);
		}
		try {
			c.socket.close();
		} catch (IOException e) {
			// already closed
		}
	}

	private static final class Conn {
		final Socket socket;
		volatile int uid;
		final BlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();

		Conn(Socket socket) {
			this.socket = socket;
		}
	}
}
