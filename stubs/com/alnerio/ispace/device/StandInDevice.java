/*
 * Stand-in for the speaker's Bluetooth side during a bind (the real device can't be had): it reads
 * the frame the app writes over its SPP socket (bt/DataHelper builds it: a 20-byte header with
 * length and CRC-16, uid, the Wi-Fi block and the server block) and answers with the 38-byte reply
 * the app's CommunicationThread reads (byte 8 = 0x80, byte 36 = result): 0 when the frame is well
 * formed, 1 otherwise. On success it joins the stand-in server as a device bound to the frame's
 * user (server.DeviceCommands.join); the server address in the frame is not called.
 * It works on plain streams: a test hands it the device ends of the socket (under Robolectric, the
 * shadow socket's output sink and input feeder).
 */
package com.alnerio.ispace.device;

import com.alnerio.ispace.server.DeviceCommands;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class StandInDevice {
	/** Result byte for a frame that is not well formed. */
	public static final int BAD_FRAME = 1;

	public final String sn;
	private volatile boolean garbled;
	private volatile byte[] lastFrame;
	private volatile int lastResult = -1;

	public StandInDevice(String sn) {
		this.sn = sn;
	}

	/** Starts listening: frames come from fromApp, replies go to toApp, as long as the device is on. */
	public void attach(InputStream fromApp, OutputStream toApp) {
		Thread thread = new Thread(() -> serve(fromApp, toApp), "standin-device-" + sn);
		thread.setDaemon(true);
		thread.start();
	}

	/** From now on replies come cut to 36 bytes, as a device speaking another protocol version would send them. */
	public void answerGarbled() {
		garbled = true;
	}

	/** The result byte of the last reply, -1 before any. */
	public int lastResult() {
		return lastResult;
	}

	/** The user id the last frame carries. */
	public int frameUid() {
		return ByteBuffer.wrap(lastFrame).getInt(20);
	}

	/** The Wi-Fi block's MAC (BSSID) of the last frame, as 12 hex digits. */
	public String frameBssid() {
		StringBuilder sb = new StringBuilder();
		for (int i = 28; i < 34; i++) {
			sb.append(String.format("%02x", lastFrame[i] & 0xff));
		}
		return sb.toString();
	}

	/** The Wi-Fi name of the last frame. */
	public String frameSsid() {
		return new String(lastFrame, 36, lastFrame[34] & 0xff, StandardCharsets.UTF_8);
	}

	/** The Wi-Fi password of the last frame. */
	public String framePassword() {
		int ssidLen = lastFrame[34] & 0xff;
		return new String(lastFrame, 36 + Math.max(32, ssidLen), lastFrame[35] & 0xff, StandardCharsets.UTF_8);
	}

	private void serve(InputStream in, OutputStream out) {
		byte[] buf = new byte[2048];
		try {
			while (true) {
				int n = in.read(buf);
				if (n < 0) {
					return;
				}
				byte[] frame = Arrays.copyOf(buf, n);
				lastFrame = frame;
				int result = wellFormed(frame) ? 0 : BAD_FRAME;
				if (result == 0) {
					DeviceCommands.join(ByteBuffer.wrap(frame).getInt(20), sn);
				}
				lastResult = result;
				byte[] reply = reply(frame, result);
				out.write(garbled ? Arrays.copyOf(reply, 36) : reply);
				out.flush();
			}
		} catch (IOException e) {
			// the socket went away
		}
	}

	/**
	 * Length field = size - 4, CRC-16 over the reordered header and the two blocks, command 1, the
	 * request's 1, and a Wi-Fi block whose lengths add up: 8 + max(32, ssid) + password bytes.
	 */
	static boolean wellFormed(byte[] f) {
		if (f.length < 38) {
			return false;
		}
		ByteBuffer b = ByteBuffer.wrap(f);
		if ((b.getShort(0) & 0xffff) != f.length - 4 || b.getInt(8) != 1 || b.getInt(24) != 1) {
			return false;
		}
		int wifiLen = f.length - 38;
		if (wifiLen < 8 || wifiLen != 8 + Math.max(32, f[34] & 0xff) + (f[35] & 0xff)) {
			return false;
		}
		ByteArrayOutputStream covered = new ByteArrayOutputStream();
		covered.write(f, 8, 12);
		covered.write(f, 4, 4);
		covered.write(f, 28, f.length - 28);
		byte[] c = covered.toByteArray();
		return (b.getShort(2) & 0xffff) == crc16(c);
	}

	/** 38 bytes: the header with command 0x80000001, the frame's uid and 1, then the result at byte 36. */
	static byte[] reply(byte[] frame, int result) {
		int uid = frame.length >= 24 ? ByteBuffer.wrap(frame).getInt(20) : 0;
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(body);
		try {
			d.writeInt(uid);
			d.writeInt(1);
			d.write(new byte[8]);
			d.writeByte(result);
			d.writeByte(0);
			ByteArrayOutputStream covered = new ByteArrayOutputStream();
			DataOutputStream c = new DataOutputStream(covered);
			c.writeInt(0x80000001);
			c.writeInt(0);
			c.writeInt(0);
			c.writeShort(0);
			c.writeShort(0);
			c.write(body.toByteArray());
			ByteArrayOutputStream all = new ByteArrayOutputStream();
			DataOutputStream a = new DataOutputStream(all);
			a.writeShort(20 + body.size() - 4);
			a.writeShort(crc16(covered.toByteArray()));
			a.writeShort(0);
			a.writeShort(0);
			a.writeInt(0x80000001);
			a.writeInt(0);
			a.writeInt(0);
			a.write(body.toByteArray());
			return all.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** CRC-16: polynomial 0x1021, start 0, no reflection, result inverted. */
	static int crc16(byte[] data) {
		int crc = 0;
		for (byte x : data) {
			crc ^= (x & 0xff) << 8;
			for (int i = 0; i < 8; i++) {
				crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
			}
			crc &= 0xffff;
		}
		return ~crc & 0xffff;
	}
}
