/*
 * Part of the stand-in for the app's server (see StandInServer): the commands of voice chat and friends
 * (2064, 2068, 2072, 2087, 2090, 2094). State is kept in memory and each answer is computed from the requests.
 * It keeps the chat messages between users and devices and pushes to the user each event concerns:
 * 2083 (type 0 a device's voice message, 101 a notice, 201 sharing full on a share request), 2065 (a device shared with
 * the user; DeviceCommands' 2061 pushes it when the owner takes the device back) and 2073 (removed as a friend). A device's own side (it speaking, the
 * service sending a notice) is played by the public methods below, which tests call through of(server).
 */
package com.alnerio.ispace.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ChatCommands implements StandInServer.Commands {
	private final StandInServer server;

	/** One voice message kept by the server, between a user and a device. */
	public static final class Chat {
		public final int recordId;
		/** The user's uid (the sender, or the receiver when fromDevice). */
		public final int uid;
		public final String sn;
		public final boolean fromDevice;
		public final int fileId;
		public final int dur;
		/** 0 now, 1 at time. */
		public final int type;
		public final int time;
		/** Where the app fetches a device's message. */
		public final String url;

		Chat(int recordId, int uid, String sn, boolean fromDevice, int fileId, int dur, int type, int time, String url) {
			this.recordId = recordId;
			this.uid = uid;
			this.sn = sn;
			this.fromDevice = fromDevice;
			this.fileId = fileId;
			this.dur = dur;
			this.type = type;
			this.time = time;
			this.url = url;
		}
	}

	private final List<Chat> chats = new ArrayList<>();
	private int nextRecordId = 1;

	ChatCommands(StandInServer server) {
		this.server = server;
	}

	/** The running server's chat part. */
	public static ChatCommands of(StandInServer server) {
		return server.chatCommands;
	}

	@Override
	public void reset() {
		chats.clear();
		nextRecordId = 1;
	}

	@Override
	public boolean handle(int command, int uid, JsonObject in, JsonObject out) {
		switch (command) {
		case 2087:
			sendChat(uid, in, out);
			return true;
		case 2090:
			deleteChat(uid, in, out);
			return true;
		case 2094: {
			StandInServer.Device d = server.device(uid, StandInServer.str(in, "sn"));
			if (d == null) {
				out.addProperty("error", StandInServer.ERR_RECORD_NOT_EXIST);
			} else {
				d.unread = 0;
				out.addProperty("error", StandInServer.OK);
			}
			return true;
		}
		case 2064:
			shareDevice(uid, in, out);
			return true;
		case 2068:
			search(in, out);
			return true;
		case 2072:
			deleteFriend(uid, in, out);
			return true;
		default:
			return false;
		}
	}

	/** A refusal keeps no record but carries the same fields, as the app reads them before the error. */
	private void sendChat(int uid, JsonObject in, JsonObject out) {
		StandInServer.Device d = server.device(uid, StandInServer.str(in, "to"));
		int fileId = in.has("fid") ? in.get("fid").getAsInt() : -1;
		int type = in.has("type") ? in.get("type").getAsInt() : 0;
		int time = type == 1 && in.has("time") ? in.get("time").getAsInt() : (int) (System.currentTimeMillis() / 1000);
		int error = !server.accounts.containsKey(uid) ? StandInServer.ERR_USER_NOT_EXIST
				: d == null || !server.files.containsKey(fileId) ? StandInServer.ERR_RECORD_NOT_EXIST : StandInServer.OK;
		int recordId = 0;
		if (error == StandInServer.OK) {
			Chat c = new Chat(nextRecordId++, uid, d.sn, false, fileId, in.has("dur") ? in.get("dur").getAsInt() : 0, type, time, "");
			chats.add(c);
			recordId = c.recordId;
		}
		out.addProperty("error", error);
		out.addProperty("timestamp", time);
		out.addProperty("record_id", recordId);
	}

	/** type 0 clears the user's conversation with the device, 1 deletes the message of file fid. */
	private void deleteChat(int uid, JsonObject in, JsonObject out) {
		String sn = StandInServer.str(in, "dev_sn");
		int type = in.has("type") ? in.get("type").getAsInt() : -1;
		int fileId = in.has("fid") ? in.get("fid").getAsInt() : -1;
		if (server.device(uid, sn) == null || (type != 0 && type != 1)) {
			out.addProperty("error", StandInServer.ERR_RECORD_NOT_EXIST);
			return;
		}
		boolean removed = false;
		for (Iterator<Chat> it = chats.iterator(); it.hasNext();) {
			Chat c = it.next();
			if (c.uid == uid && c.sn.equals(sn) && (type == 0 || c.fileId == fileId)) {
				it.remove();
				removed = true;
			}
		}
		out.addProperty("error", removed || type == 0 ? StandInServer.OK : StandInServer.ERR_RECORD_NOT_EXIST);
	}

	/** The owner shares the device with a friend; the friend hears of it by 2065 action 1. */
	private void shareDevice(int uid, JsonObject in, JsonObject out) {
		StandInServer.Account me = server.accounts.get(uid);
		StandInServer.Account friend = server.find(StandInServer.str(in, "account"));
		String sn = StandInServer.str(in, "dev_sn");
		StandInServer.Device d = null;
		for (StandInServer.Device x : server.devices) {
			if (x.sn.equals(sn) && x.ownerUid == uid) {
				d = x;
			}
		}
		if (me == null || friend == null) {
			out.addProperty("error", StandInServer.ERR_USER_NOT_EXIST);
			return;
		}
		if (d == null || !me.friends.contains(friend.uid)) {
			out.addProperty("error", StandInServer.ERR_RECORD_NOT_EXIST);
			return;
		}
		if (d.friendUid != 0 && d.friendUid != friend.uid) {
			out.addProperty("error", StandInServer.ERR_RECORD_EXISTS);
			return;
		}
		d.friendUid = friend.uid;
		out.addProperty("error", StandInServer.OK);
		JsonObject push = new JsonObject();
		push.addProperty("account", StandInServer.base64(me.name));
		push.addProperty("action", 1);
		push.addProperty("dev_sn", d.sn);
		server.push(friend.uid, 2065, push);
	}

	private void search(JsonObject in, JsonObject out) {
		StandInServer.Account a = server.find(StandInServer.str(in, "account"));
		JsonArray list = new JsonArray();
		if (a != null) {
			list.add(StandInServer.accountMore(a));
		}
		out.addProperty("error", StandInServer.OK);
		out.addProperty("total", list.size());
		out.add("list", list);
	}

	/** Ends a friendship on both sides; the other user hears of it by 2073 action 1 result 0. */
	private void deleteFriend(int uid, JsonObject in, JsonObject out) {
		StandInServer.Account me = server.accounts.get(uid);
		StandInServer.Account other = server.find(StandInServer.str(in, "account"));
		if (me == null || other == null) {
			out.addProperty("error", StandInServer.ERR_USER_NOT_EXIST);
			return;
		}
		if (!me.friends.remove(other.uid)) {
			out.addProperty("error", StandInServer.ERR_RECORD_NOT_EXIST);
			return;
		}
		other.friends.remove(uid);
		out.addProperty("error", StandInServer.OK);
		JsonObject push = new JsonObject();
		push.add("info", StandInServer.accountMore(me));
		push.addProperty("action", 1);
		push.addProperty("result", 0);
		server.push(other.uid, 2073, push);
	}

	// ---- the other side's events ----

	/**
	 * The device speaks: the recording is stored, kept as a message to each user of the device, its
	 * unread count grows and each user gets 2083 type 0 (arg1 file id, arg2 sn, arg3 seconds, arg4
	 * url). Returns the file id.
	 */
	public int deviceSpeaks(String sn, byte[] amr, int seconds) {
		synchronized (server) {
			StandInServer.Device d = null;
			for (StandInServer.Device x : server.devices) {
				if (x.sn.equals(sn)) {
					d = x;
				}
			}
			if (d == null) {
				throw new IllegalArgumentException("no device " + sn);
			}
			String url = server.addFile(sn + "-" + server.nextFileId + ".amr", amr);
			int fileId = server.nextFileId - 1;
			int now = (int) (System.currentTimeMillis() / 1000);
			d.unread++;
			for (int uid : new int[] { d.ownerUid, d.friendUid }) {
				if (uid == 0) {
					continue;
				}
				chats.add(new Chat(nextRecordId++, uid, sn, true, fileId, seconds, 0, now, url));
				JsonObject push = new JsonObject();
				push.addProperty("type", 0);
				push.addProperty("date", now);
				push.addProperty("arg1", fileId);
				push.addProperty("arg2", sn);
				push.addProperty("arg3", seconds);
				push.addProperty("arg4", url);
				push.addProperty("argx", "");
				server.push(uid, 2083, push);
			}
			return fileId;
		}
	}

	/** The service sends the user a notice: 2083 type 101, title (arg4) and text (argx) base64. */
	public void notice(int uid, String title, String text) {
		JsonObject push = new JsonObject();
		push.addProperty("type", 101);
		push.addProperty("date", (int) (System.currentTimeMillis() / 1000));
		push.addProperty("arg1", 0);
		push.addProperty("arg2", "");
		push.addProperty("arg3", 0);
		push.addProperty("arg4", StandInServer.base64(title));
		push.addProperty("argx", StandInServer.base64(text));
		server.push(uid, 2083, push);
	}

	/**
	 * askerUid asks to share the device while it is already shared (sharing is full): the owner gets
	 * 2083 type 201 (arg1 the user sharing it now, who would be replaced; arg2 sn). Returns false when
	 * the device is not full.
	 */
	public boolean askToShare(int askerUid, String sn) {
		synchronized (server) {
			for (StandInServer.Device d : server.devices) {
				if (d.sn.equals(sn) && d.friendUid != 0 && d.friendUid != askerUid) {
					JsonObject push = new JsonObject();
					push.addProperty("type", 201);
					push.addProperty("date", (int) (System.currentTimeMillis() / 1000));
					push.addProperty("arg1", d.friendUid);
					push.addProperty("arg2", sn);
					push.addProperty("arg3", askerUid);
					push.addProperty("arg4", "");
					push.addProperty("argx", "");
					server.push(d.ownerUid, 2083, push);
					return true;
				}
			}
			return false;
		}
	}

	/** The messages kept between the user and the device, oldest first. */
	public List<Chat> chats(int uid, String sn) {
		synchronized (server) {
			List<Chat> out = new ArrayList<>();
			for (Chat c : chats) {
				if (c.uid == uid && c.sn.equals(sn)) {
					out.add(c);
				}
			}
			return out;
		}
	}
}
