/*
 * Stand-in for the app's server (the real one can't be had). Runs in-process for tests, or alone
 * through main(), on 127.0.0.1 only:
 * - HTTP (com.sun.net.httpserver): JSON POSTs at /iSpaceSvr/android in the app's envelope
 *   {message_head:{command,timestamp,user_id,protocol,flag,sequence}, message_body:{...}}, file
 *   uploads as raw POST bodies at /iSpaceSvr/?<param> (HttpUtil.postFile), and GET of the stored
 *   files at the url the upload answer gives;
 * - a raw upload socket taking download.FileUploadTask's "POST /iSpaceSvr//?<param>" requests;
 * - the push socket (PushHub) that download.SocketClient connects to;
 * - the payment vendor's order page that PrepayTask asks (/weixinpay/pay.php, AwardCommands).
 * This file serves the start path; each part of the app has its commands in its own file
 * (AccountCommands, DeviceCommands, AlarmCommands, ChatCommands, AwardCommands).
 * State (accounts, devices, friends, friend requests, files) is kept in memory and every answer
 * is computed from the requests received. Error codes are those util.ErrorMessages knows.
 * start() also sets the system properties ispace.server, ispace.upload and ispace.vendor that
 * HttpUtil, FileUploadTask and PrepayTask read in place of their fixed hosts.
 */
package com.alnerio.ispace.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class StandInServer {

	public static final int OK = 0;
	/** error_unknown: a command this stand-in does not serve. */
	public static final int ERR_UNKNOWN = -1;
	/** error_user_not_exist. */
	public static final int ERR_USER_NOT_EXIST = -107;
	/** error_record_does_not_exist: no such friend request, upload slot or file. */
	public static final int ERR_RECORD_NOT_EXIST = -208;
	/** error_record_exists: register with a taken name. */
	public static final int ERR_RECORD_EXISTS = -209;
	/** 2069 to oneself (FriendSearchAndAdd shows str_add_friend_self). */
	public static final int ERR_ADD_SELF = -213;
	/** login_fail: wrong password. */
	public static final int ERR_LOGIN_FAIL = -215;
	/** 2079: nothing newer than the request's ver_num. */
	public static final int ERR_NO_NEW_VERSION = -216;

	static final int ACK = 0x80000000;

	private static StandInServer instance;

	private final HttpServer http;
	private final PushHub pushHub;
	private final ServerSocket uploadSocket;
	private volatile boolean running = true;

	final Map<Integer, Account> accounts = new LinkedHashMap<>();
	final List<Device> devices = new ArrayList<>();
	/** target uid -> uids that asked to be its friend. */
	private final Map<Integer, Set<Integer>> friendRequests = new LinkedHashMap<>();
	/** upload slots given by 2056, by file id. */
	private final Map<Integer, String> pendingUploads = new LinkedHashMap<>();
	final Map<Integer, StoredFile> files = new LinkedHashMap<>();
	private final List<String> requests = new CopyOnWriteArrayList<>();
	private int nextUid = 10001;
	int nextFileId = 1;
	private JsonObject latestVersion;
	private int actStatus = 0;

	/** The commands each part of the app needs, one file each: tried in order after the ones above. */
	final AccountCommands accountCommands = new AccountCommands(this);
	final DeviceCommands deviceCommands = new DeviceCommands(this);
	final AlarmCommands alarmCommands = new AlarmCommands(this);
	final ChatCommands chatCommands = new ChatCommands(this);
	final AwardCommands awardCommands = new AwardCommands(this);
	private final List<Commands> areas = List.of(accountCommands, deviceCommands, alarmCommands, chatCommands, awardCommands);

	/** One part's commands; state that only that part needs is kept in its own file. */
	interface Commands {
		/** Answers the command into out, or returns false when it is not this part's. */
		boolean handle(int command, int uid, JsonObject in, JsonObject out);

		/** Forgets this part's state. */
		default void reset() {
		}
	}

	public static final class Account {
		public final int uid;
		public String name;
		/** md5 hex of the password, as the app sends it. */
		public String password;
		public String email;
		public String phone = "";
		public String city = "";
		public int sex = -1;
		public String picUrl = "";
		public int picId = -1;
		/** Birthday as 2057 sets it; -1 = not set. */
		public int birthYear = -1;
		public int birthMonth = -1;
		public int birthDay = -1;
		/** Session code given by 2048/2049; empty when logged out. */
		public String code = "";
		public String imei = "";
		public final Set<Integer> friends = new LinkedHashSet<>();

		Account(int uid, String name, String password, String email) {
			this.uid = uid;
			this.name = name;
			this.password = password;
			this.email = email;
		}
	}

	public static final class Device {
		public final String sn;
		public int ownerUid;
		/** Uid of the friend the device is shared with, 0 for none. */
		public int friendUid;
		public String name;
		public String city;
		public String ver = "1.0";
		public int online = 1;
		public int led = 0;
		/** Sleep window sh<<24 | sm<<16 | eh<<8 | em, top bit set when sleep mode is off (23:00-08:00, off). */
		public int dur = 0x80000000 | 23 << 24 | 8 << 8;
		/** Volume 0-7. */
		public int vol = 5;
		public int btState = 0;
		public int unread = 0;
		/** What the device's network test finds: its Wi-Fi state (2 good, 3 slow, other unavailable) and speed. */
		public int wifi = 2;
		public String speed = "512KB/s";

		Device(String sn, int ownerUid, String name, String city) {
			this.sn = sn;
			this.ownerUid = ownerUid;
			this.name = name;
			this.city = city;
		}
	}

	static final class StoredFile {
		final String name;
		final byte[] data;

		StoredFile(String name, byte[] data) {
			this.name = name;
			this.data = data;
		}
	}

	private StandInServer(int httpPort, int pushPort, int uploadPort) throws IOException {
		InetAddress local = InetAddress.getByName("127.0.0.1");
		http = HttpServer.create(new InetSocketAddress(local, httpPort), 50);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "standin-http");
			t.setDaemon(true);
			return t;
		}));
		http.createContext("/iSpaceSvr/android", this::onMessage);
		http.createContext("/iSpaceSvr/", this::onFile);
		http.createContext("/weixinpay/pay.php", awardCommands::onPrepay);
		pushHub = new PushHub(pushPort);
		uploadSocket = new ServerSocket(uploadPort, 50, local);
		http.start();
		Thread t = new Thread(this::uploadLoop, "standin-upload");
		t.setDaemon(true);
		t.start();
	}

	/** Starts the server on free ports (or returns the running one) and points the app at it. */
	public static synchronized StandInServer start() throws IOException {
		return start(0, 0, 0);
	}

	/** Starts on the given ports (0 = any free port); returns the running one if already started. */
	public static synchronized StandInServer start(int httpPort, int pushPort, int uploadPort) throws IOException {
		if (instance == null) {
			instance = new StandInServer(httpPort, pushPort, uploadPort);
			System.setProperty("ispace.server", "127.0.0.1:" + instance.getHttpPort());
			System.setProperty("ispace.upload", "127.0.0.1:" + instance.getUploadPort());
			System.setProperty("ispace.vendor", "127.0.0.1:" + instance.getHttpPort());
		}
		return instance;
	}

	/** The running server, or null. */
	public static synchronized StandInServer instance() {
		return instance;
	}

	/** Stops the server and clears the properties, so the app's own addresses apply again. */
	public void stop() {
		synchronized (StandInServer.class) {
			if (instance == this) {
				instance = null;
				System.clearProperty("ispace.server");
				System.clearProperty("ispace.upload");
				System.clearProperty("ispace.vendor");
			}
		}
		running = false;
		http.stop(0);
		pushHub.stop();
		try {
			uploadSocket.close();
		} catch (IOException e) {
			// closing anyway
		}
	}

	public static void main(String[] args) throws Exception {
		int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 21000;
		int pushPort = args.length > 1 ? Integer.parseInt(args[1]) : 21100;
		int uploadPort = args.length > 2 ? Integer.parseInt(args[2]) : 23000;
		StandInServer s = start(httpPort, pushPort, uploadPort);
		System.out.println("stand-in server on 127.0.0.1: http " + s.getHttpPort() + ", push "
				+ s.getPushPort() + ", upload " + s.getUploadPort());
		System.out.println("-Dispace.server=127.0.0.1:" + s.getHttpPort() + " -Dispace.upload=127.0.0.1:"
				+ s.getUploadPort() + " -Dispace.vendor=127.0.0.1:" + s.getHttpPort());
		Thread.currentThread().join();
	}

	public int getHttpPort() {
		return http.getAddress().getPort();
	}

	public int getPushPort() {
		return pushHub.getPort();
	}

	public int getUploadPort() {
		return uploadSocket.getLocalPort();
	}

	public PushHub pushHub() {
		return pushHub;
	}

	// ---- seeding and inspection for tests ----

	/** Adds an account as 2048 would (password in plain text); returns its uid. */
	public synchronized int addAccount(String name, String password, String email) {
		Account a = new Account(nextUid++, name, md5Hex(password), email);
		accounts.put(a.uid, a);
		return a.uid;
	}

	/** The account with this uid, or null. */
	public synchronized Account account(int uid) {
		return accounts.get(uid);
	}

	/** The account with this name, email, phone or uid text (base64 of the name too), or null. */
	public synchronized Account findAccount(String account) {
		return find(account);
	}

	/** Adds a device owned by ownerUid; name and city in plain text (sent base64). */
	public synchronized Device addDevice(int ownerUid, String sn, String name, String city) {
		Device d = new Device(sn, ownerUid, name, city);
		devices.add(d);
		return d;
	}

	public synchronized void removeDevice(String sn) {
		devices.removeIf(d -> d.sn.equals(sn));
	}

	/** Makes 2079 offer this version to requests with a lower ver_num. */
	public synchronized void setLatestVersion(int verNum, String verStr, String descript, String url, int suggest) {
		latestVersion = new JsonObject();
		latestVersion.addProperty("ver_num", verNum);
		latestVersion.addProperty("ver_str", verStr);
		latestVersion.addProperty("descript", descript);
		latestVersion.addProperty("url", url);
		latestVersion.addProperty("suggest", suggest);
	}

	/** Stores a file to be fetched by GET (e.g. the package a 2079 url names); returns its url. */
	public synchronized String addFile(String name, byte[] data) {
		int fileId = nextFileId++;
		files.put(fileId, new StoredFile(name, data));
		return "http://127.0.0.1:" + getHttpPort() + "/iSpaceSvr/file/" + fileId + "/" + name;
	}

	public synchronized void clearLatestVersion() {
		latestVersion = null;
	}

	/** act_status of the 2051 answer (the app keeps it as its page index). */
	public synchronized void setActStatus(int actStatus) {
		this.actStatus = actStatus;
	}

	/** Uids that asked uid to be their friend and got no answer yet. */
	public synchronized Set<Integer> friendRequestsTo(int uid) {
		return new LinkedHashSet<>(friendRequests.getOrDefault(uid, Set.of()));
	}

	/** Bytes of an uploaded file, or null. */
	public synchronized byte[] fileBytes(int fileId) {
		StoredFile f = files.get(fileId);
		return f == null ? null : f.data.clone();
	}

	/** Every JSON request received at /iSpaceSvr/android, oldest first. */
	public List<String> requests() {
		return new ArrayList<>(requests);
	}

	/** The last request with this command, or null. */
	public String lastRequest(int command) {
		for (int i = requests.size() - 1; i >= 0; i--) {
			JsonObject head = JsonParser.parseString(requests.get(i)).getAsJsonObject().getAsJsonObject("message_head");
			if (head != null && head.get("command").getAsInt() == command) {
				return requests.get(i);
			}
		}
		return null;
	}

	/** Forgets all accounts, devices, requests, files and the latest version. */
	public synchronized void reset() {
		accounts.clear();
		devices.clear();
		friendRequests.clear();
		pendingUploads.clear();
		files.clear();
		requests.clear();
		nextUid = 10001;
		nextFileId = 1;
		latestVersion = null;
		actStatus = 0;
		areas.forEach(Commands::reset);
	}

	/** Pushes raw JSON to the user's push socket; false when not connected. */
	public boolean push(int uid, String json) {
		return pushHub.push(uid, json);
	}

	/** Pushes {head: command | 0x80000000, user_id uid; body} to the user; false when not connected. */
	public boolean push(int uid, int command, JsonObject body) {
		return pushHub.push(uid, envelope(command | ACK, uid, body).toString());
	}

	// ---- messages ----

	/** Answers one request envelope; the reply is the same envelope with the ack bit set. */
	public synchronized String handle(String json) {
		requests.add(json);
		JsonObject req = JsonParser.parseString(json).getAsJsonObject();
		JsonObject head = req.getAsJsonObject("message_head");
		JsonObject in = req.has("message_body") && req.get("message_body").isJsonObject()
				? req.getAsJsonObject("message_body") : new JsonObject();
		int command = head.get("command").getAsInt();
		int uid = head.has("user_id") ? head.get("user_id").getAsInt() : 0;
		JsonObject out = new JsonObject();
		int replyUid = uid;
		switch (command) {
		case 2079:
			checkVersion(in, out);
			break;
		case 2048:
			replyUid = register(in, out);
			break;
		case 2049:
			replyUid = login(in, out);
			break;
		case 2054: {
			Account a = accounts.get(uid);
			if (a != null) {
				a.code = "";
			}
			out.addProperty("error", OK);
			break;
		}
		case 2063: {
			Account a = find(str(in, "account"));
			if (a == null) {
				out.addProperty("error", ERR_USER_NOT_EXIST);
			} else {
				out.addProperty("error", OK);
				out.add("detail", detail(a));
				replyUid = a.uid;
			}
			break;
		}
		case 2092:
			out.addProperty("error", OK);
			out.addProperty("host", "127.0.0.1");
			out.addProperty("port", getPushPort());
			break;
		case 2051:
			deviceList(uid, out);
			break;
		case 2082: {
			Account a = accounts.get(uid);
			if (a == null) {
				out.addProperty("error", ERR_USER_NOT_EXIST);
			} else {
				JsonArray list = new JsonArray();
				for (int f : a.friends) {
					if (accounts.containsKey(f)) {
						list.add(accountMore(accounts.get(f)));
					}
				}
				out.addProperty("error", OK);
				out.add("list", list);
			}
			break;
		}
		case 2069:
			addFriend(uid, in, out);
			break;
		case 2070:
			answerAddFriend(uid, in, out);
			break;
		case 2056:
			uploadRequest(uid, in, out);
			break;
		default:
			boolean served = false;
			for (Commands area : areas) {
				if (area.handle(command, uid, in, out)) {
					served = true;
					break;
				}
			}
			if (!served) {
				out.addProperty("error", ERR_UNKNOWN);
			}
			break;
		}
		return envelope(command | ACK, replyUid, out).toString();
	}

	private void checkVersion(JsonObject in, JsonObject out) {
		int verNum = in.has("ver_num") ? in.get("ver_num").getAsInt() : 0;
		boolean newer = latestVersion != null && latestVersion.get("ver_num").getAsInt() > verNum;
		out.addProperty("error", newer ? OK : ERR_NO_NEW_VERSION);
		if (latestVersion != null) {
			for (String k : latestVersion.keySet()) {
				out.add(k, latestVersion.get(k));
			}
		} else {
			out.addProperty("ver_num", verNum);
			out.addProperty("ver_str", "");
			out.addProperty("descript", "");
			out.addProperty("url", "");
			out.addProperty("suggest", 0);
		}
	}

	private int register(JsonObject in, JsonObject out) {
		String name = unbase64(str(in, "name"));
		for (Account a : accounts.values()) {
			if (a.name.equals(name)) {
				out.addProperty("error", ERR_RECORD_EXISTS);
				return 0;
			}
		}
		Account a = new Account(nextUid++, name, str(in, "password"), str(in, "email"));
		accounts.put(a.uid, a);
		a.code = newCode();
		out.addProperty("error", OK);
		out.addProperty("code", a.code);
		return a.uid;
	}

	private int login(JsonObject in, JsonObject out) {
		Account a = find(str(in, "account"));
		if (a == null) {
			out.addProperty("error", ERR_USER_NOT_EXIST);
			return 0;
		}
		if (!a.password.equalsIgnoreCase(str(in, "password"))) {
			out.addProperty("error", ERR_LOGIN_FAIL);
			return 0;
		}
		a.imei = str(in, "imei");
		a.code = newCode();
		out.addProperty("error", OK);
		out.addProperty("code", a.code);
		out.addProperty("uid", a.uid);
		return a.uid;
	}

	/** The device with this sn that uid owns or shares, or null. */
	Device device(int uid, String sn) {
		for (Device d : devices) {
			if (d.sn.equals(sn) && (d.ownerUid == uid || d.friendUid == uid)) {
				return d;
			}
		}
		return null;
	}

	private void deviceList(int uid, JsonObject out) {
		if (!accounts.containsKey(uid)) {
			out.addProperty("error", ERR_USER_NOT_EXIST);
			return;
		}
		JsonArray list = new JsonArray();
		for (Device d : devices) {
			if (d.ownerUid != uid && d.friendUid != uid) {
				continue;
			}
			JsonObject o = new JsonObject();
			o.addProperty("dev_sn", d.sn);
			o.addProperty("ver", d.ver);
			o.addProperty("dev_name", base64(d.name));
			o.addProperty("dev_idx", list.size());
			o.addProperty("dev_online", d.online);
			o.addProperty("led", d.led);
			o.addProperty("dur", d.dur);
			o.addProperty("vol", d.vol);
			o.addProperty("bt_state", d.btState);
			o.addProperty("dev_city", base64(d.city));
			o.addProperty("unread", d.unread);
			o.add("alarm_info", alarmCommands.alarmInfo(d));
			o.add("owner", accountMore(accounts.get(d.ownerUid)));
			o.add("friend", accountMore(accounts.get(d.friendUid)));
			list.add(o);
		}
		JsonObject devList = new JsonObject();
		devList.addProperty("total", list.size());
		devList.add("list", list);
		out.addProperty("error", OK);
		out.addProperty("act_status", actStatus);
		out.add("dev_list", devList);
	}

	private void addFriend(int uid, JsonObject in, JsonObject out) {
		Account me = accounts.get(uid);
		Account target = find(str(in, "account"));
		if (me == null || target == null) {
			out.addProperty("error", ERR_USER_NOT_EXIST);
			return;
		}
		if (target.uid == uid) {
			out.addProperty("error", ERR_ADD_SELF);
			return;
		}
		friendRequests.computeIfAbsent(target.uid, k -> new LinkedHashSet<>()).add(uid);
		out.addProperty("error", OK);
		JsonObject push = new JsonObject();
		push.add("info", accountMore(me));
		push(target.uid, 2070, push);
	}

	private void answerAddFriend(int uid, JsonObject in, JsonObject out) {
		int from = in.has("uid") ? in.get("uid").getAsInt() : 0;
		int result = in.has("result") ? in.get("result").getAsInt() : 0;
		Set<Integer> asked = friendRequests.get(uid);
		Account me = accounts.get(uid);
		Account other = accounts.get(from);
		if (me == null || other == null || asked == null || !asked.remove(from)) {
			out.addProperty("error", ERR_RECORD_NOT_EXIST);
			return;
		}
		out.addProperty("error", OK);
		if (result == 1) {
			me.friends.add(from);
			other.friends.add(uid);
			// 2073: info, action 1, result 1 = "added as friend" on the asker's side
			JsonObject push = new JsonObject();
			push.add("info", accountMore(me));
			push.addProperty("action", 1);
			push.addProperty("result", 1);
			push(from, 2073, push);
		}
	}

	private void uploadRequest(int uid, JsonObject in, JsonObject out) {
		String name = unbase64(str(in, "filename"));
		name = name.substring(name.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
		String type = str(in, "type");
		if (!type.isEmpty() && !name.endsWith(type)) {
			name = name + type.replaceAll("[^A-Za-z0-9._-]", "_");
		}
		int fileId = nextFileId++;
		pendingUploads.put(fileId, name.isEmpty() ? "file" + fileId : name);
		out.addProperty("error", OK);
		out.addProperty("req_id", in.has("req_id") ? in.get("req_id").getAsInt() : 0);
		out.addProperty("host", "127.0.0.1");
		out.addProperty("port", getHttpPort());
		out.addProperty("param", "fid=" + fileId + "&uid=" + uid);
	}

	/** Stores an upload for the slot named in query; returns the reply envelope. */
	synchronized String storeUpload(String query, byte[] data) {
		int fileId = -1;
		int uid = 0;
		for (String kv : query == null ? new String[0] : query.split("&")) {
			try {
				if (kv.startsWith("fid=")) {
					fileId = Integer.parseInt(kv.substring(4));
				} else if (kv.startsWith("uid=")) {
					uid = Integer.parseInt(kv.substring(4));
				}
			} catch (NumberFormatException e) {
				// leaves the slot unknown
			}
		}
		JsonObject out = new JsonObject();
		String name = pendingUploads.remove(fileId);
		if (name == null) {
			out.addProperty("error", ERR_RECORD_NOT_EXIST);
			out.addProperty("url", "");
			out.addProperty("fileid", 0);
			out.addProperty("file_size", 0);
		} else {
			files.put(fileId, new StoredFile(name, data));
			out.addProperty("error", OK);
			out.addProperty("url", "http://127.0.0.1:" + getHttpPort() + "/iSpaceSvr/file/" + fileId + "/" + name);
			out.addProperty("fileid", fileId);
			out.addProperty("file_size", data.length);
		}
		return envelope(2056 | ACK, uid, out).toString();
	}

	// ---- HTTP and upload socket ----

	private void onMessage(HttpExchange ex) throws IOException {
		try (InputStream in = ex.getRequestBody()) {
			String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			String reply;
			try {
				reply = handle(body);
			} catch (RuntimeException e) {
				ex.sendResponseHeaders(400, -1);
				return;
			}
			send(ex, 200, reply.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
		} finally {
			ex.close();
		}
	}

	private void onFile(HttpExchange ex) throws IOException {
		try (InputStream in = ex.getRequestBody()) {
			String path = ex.getRequestURI().getPath();
			if ("POST".equals(ex.getRequestMethod())) {
				String reply = storeUpload(ex.getRequestURI().getRawQuery(), in.readAllBytes());
				send(ex, 200, reply.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
				return;
			}
			StoredFile f = null;
			if (path.startsWith("/iSpaceSvr/file/")) {
				String rest = path.substring("/iSpaceSvr/file/".length());
				int slash = rest.indexOf('/');
				try {
					synchronized (this) {
						f = files.get(Integer.parseInt(slash < 0 ? rest : rest.substring(0, slash)));
					}
				} catch (NumberFormatException e) {
					f = null;
				}
			}
			if (f == null) {
				ex.sendResponseHeaders(404, -1);
			} else {
				send(ex, 200, f.data, "application/octet-stream");
			}
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, byte[] data, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(data);
		}
	}

	private void uploadLoop() {
		while (running) {
			try {
				Socket s = uploadSocket.accept();
				Thread t = new Thread(() -> upload(s), "standin-upload-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				if (!running) {
					return;
				}
			}
		}
	}

	/** FileUploadTask reads the reply with one available()/read(), so it is written in one go. */
	private void upload(Socket s) {
		try (s) {
			s.setSoTimeout(30000);
			InputStream in = s.getInputStream();
			String headers = PushHub.readHeaders(in);
			if (headers == null) {
				return;
			}
			String[] lines = headers.split("\r\n");
			String[] request = lines[0].split(" ");
			String target = request.length > 1 ? request[1] : "";
			int len = 0;
			for (String line : lines) {
				int colon = line.indexOf(':');
				if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Content-Length")) {
					len = Integer.parseInt(line.substring(colon + 1).trim());
				}
			}
			byte[] data = in.readNBytes(len);
			int q = target.indexOf('?');
			byte[] body = storeUpload(q < 0 ? null : target.substring(q + 1), data).getBytes(StandardCharsets.UTF_8);
			byte[] head = ("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + body.length
					+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII);
			byte[] all = new byte[head.length + body.length];
			System.arraycopy(head, 0, all, 0, head.length);
			System.arraycopy(body, 0, all, head.length, body.length);
			OutputStream os = s.getOutputStream();
			os.write(all);
			os.flush();
			// the client closes after reading; wait for that before closing
			s.shutdownOutput();
			in.read();
		} catch (IOException | RuntimeException e) {
			// a broken upload just ends this connection
		}
	}

	// ---- helpers ----

	JsonObject envelope(int command, int uid, JsonObject body) {
		JsonObject head = new JsonObject();
		head.addProperty("command", command);
		head.addProperty("timestamp", (int) (System.currentTimeMillis() / 1000));
		head.addProperty("user_id", uid);
		head.addProperty("protocol", 1);
		head.addProperty("flag", 0);
		head.addProperty("sequence", 0);
		JsonObject root = new JsonObject();
		root.add("message_body", body);
		root.add("message_head", head);
		return root;
	}

	/** iSpaceAccountMore's shape; name and city base64; a null account gives the empty one. */
	static JsonObject accountMore(Account a) {
		JsonObject acc = new JsonObject();
		acc.addProperty("email", a == null ? "" : a.email);
		acc.addProperty("name", a == null ? "" : base64(a.name));
		acc.addProperty("phone_no", a == null ? "" : a.phone);
		acc.addProperty("uid", a == null ? 0 : a.uid);
		JsonObject o = new JsonObject();
		o.add("acc_info", acc);
		o.addProperty("city", a == null ? "" : base64(a.city));
		o.addProperty("pic_url", a == null ? "" : a.picUrl);
		o.addProperty("pic_id", a == null ? -1 : a.picId);
		o.addProperty("sex", a == null ? -1 : a.sex);
		return o;
	}

	/** iSpaceAccountDetail's shape: base_info and birthday. */
	static JsonObject detail(Account a) {
		JsonObject birthday = new JsonObject();
		birthday.addProperty("year", a.birthYear);
		birthday.addProperty("month", a.birthMonth);
		birthday.addProperty("day", a.birthDay);
		JsonObject d = new JsonObject();
		d.add("base_info", accountMore(a));
		d.add("birthday", birthday);
		return d;
	}

	/** By name (raw or base64), email, phone or uid text. */
	Account find(String account) {
		if (account == null || account.isEmpty()) {
			return null;
		}
		String decoded = unbase64(account);
		for (Account a : accounts.values()) {
			if (a.name.equals(account) || account.equals(a.email) || account.equals(a.phone)
					|| account.equals(String.valueOf(a.uid))) {
				return a;
			}
		}
		for (Account a : accounts.values()) {
			if (a.name.equals(decoded)) {
				return a;
			}
		}
		return null;
	}

	static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	static String base64(String s) {
		return Base64.getEncoder().encodeToString((s == null ? "" : s).getBytes(StandardCharsets.UTF_8));
	}

	/** Decodes base64 text; text that is not base64 comes back as it is. */
	static String unbase64(String s) {
		try {
			String d = new String(Base64.getDecoder().decode(s), StandardCharsets.UTF_8);
			return base64(d).equals(s) ? d : s;
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	static String newCode() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	static String md5Hex(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
