/*
 * Part of the stand-in for the app's server (see StandInServer): the commands of the settings tab: feedback, award tasks, lottery, prize claim
 * (2077, 2130-2135), and the vendor's order page that PrepayTask asks (GET /weixinpay/pay.php). State is kept in memory and each answer
 * is computed from the requests.
 */
package com.alnerio.ispace.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class AwardCommands implements StandInServer.Commands {
	/** The eight tasks as the app's ItemConfig holds them: type 1..8, coins each, top level. */
	static final int[] COST = { 1500, 750, 1500, 2750, 3500, 4750, 5000, 5250 };
	static final int[] MAX_LEVEL = { 1, 1, 5, 5, 5, 3, 1, 2 };
	/** ItemConfig's maxTotal and threshold: the coin cap and the coins one scratch card costs. */
	static final int MAX_TOTAL = 50000;
	static final int THRESHOLD = 1000;
	/** Postage of a won iSpace, in fen. */
	static final int POST_FEE = 2000;

	private final StandInServer server;
	private final Map<Integer, Tasks> tasks = new LinkedHashMap<>();
	private final Map<Integer, Draw> draws = new LinkedHashMap<>();
	private final Map<String, Prize> prizes = new LinkedHashMap<>();
	private final List<Grade> grades = new ArrayList<>();
	private final Map<String, Integer> orders = new LinkedHashMap<>();
	private final Random random = new Random();
	private int nextTid = 1;
	private int nextPrizeLevel = -1;

	/** One account's tasks (level and state by type) and coins. */
	public static final class Tasks {
		public final int[] level = new int[8];
		/** 0 open, 1 coins collected. */
		public final int[] state = new int[8];
		public int gold;
	}

	/** One scratch card drawn by 2132: level 0 is no prize. */
	static final class Draw {
		final int uid;
		final int level;
		boolean reported;

		Draw(int uid, int level) {
			this.uid = uid;
			this.level = level;
		}
	}

	/** A won iSpace: its code, draw and the address it goes to. */
	public static final class Prize {
		public final String verify;
		public final int uid;
		public final int tid;
		public String name = "";
		public String phone = "";
		public String address = "";
		public final int postFee;

		Prize(String verify, int uid, int tid, int postFee) {
			this.verify = verify;
			this.uid = uid;
			this.tid = tid;
			this.postFee = postFee;
		}
	}

	/** A rating sent by 2077; suggest decoded, null when none was sent. */
	public static final class Grade {
		public final int uid;
		public final int level;
		public final String suggest;

		Grade(int uid, int level, String suggest) {
			this.uid = uid;
			this.level = level;
			this.suggest = suggest;
		}
	}

	AwardCommands(StandInServer server) {
		this.server = server;
	}

	/** The award part of a running stand-in, for tests to seed and inspect. */
	public static AwardCommands of(StandInServer server) {
		return server.awardCommands;
	}

	@Override
	public boolean handle(int command, int uid, JsonObject in, JsonObject out) {
		switch (command) {
		case 2077:
			grade(uid, in, out);
			return true;
		case 2130:
			taskList(uid, out);
			return true;
		case 2131:
			getGold(uid, in, out);
			return true;
		case 2132:
			lottery(uid, in, out);
			return true;
		case 2133:
			awardGift(uid, in, out);
			return true;
		case 2134:
			lotteryResult(uid, in, out);
			return true;
		case 2135:
			finishCount(uid, in, out);
			return true;
		default:
			return false;
		}
	}

	@Override
	public void reset() {
		tasks.clear();
		draws.clear();
		prizes.clear();
		grades.clear();
		orders.clear();
		nextTid = 1;
		nextPrizeLevel = -1;
	}

	// ---- seeding and inspection for tests ----

	/** The account's tasks and coins (created empty on first use). */
	public Tasks tasks(int uid) {
		synchronized (server) {
			return tasks.computeIfAbsent(uid, k -> new Tasks());
		}
	}

	/** Ratings received, oldest first. */
	public List<Grade> grades() {
		synchronized (server) {
			return new ArrayList<>(grades);
		}
	}

	/** Makes the next scratch card show this prize level (0 none, 1-3). */
	public void setNextPrizeLevel(int level) {
		synchronized (server) {
			nextPrizeLevel = level;
		}
	}

	/** Gives the account a won iSpace, as a winning scratch card does; returns its code. */
	public String addPrize(int uid) {
		synchronized (server) {
			return newPrize(uid, nextTid++).verify;
		}
	}

	/** The prize with this code, or null. */
	public Prize prize(String verify) {
		synchronized (server) {
			return prizes.get(verify);
		}
	}

	/** Prepay ids the order page gave, with the draw (tid) each pays the postage of. */
	public Map<String, Integer> orders() {
		synchronized (server) {
			return new LinkedHashMap<>(orders);
		}
	}

	// ---- commands ----

	private boolean known(int uid, JsonObject in, JsonObject out) {
		StandInServer.Account a = server.accounts.get(uid);
		if (a == null || a.code.isEmpty() || (in.has("code") && !a.code.equals(StandInServer.str(in, "code")))) {
			out.addProperty("error", a == null ? StandInServer.ERR_USER_NOT_EXIST : -103);
			return false;
		}
		return true;
	}

	private void grade(int uid, JsonObject in, JsonObject out) {
		if (!server.accounts.containsKey(uid)) {
			out.addProperty("error", StandInServer.ERR_USER_NOT_EXIST);
			return;
		}
		String suggest = in.has("suggest") && !in.get("suggest").isJsonNull()
				? StandInServer.unbase64(StandInServer.str(in, "suggest")) : null;
		grades.add(new Grade(uid, in.has("level") ? in.get("level").getAsInt() : 0, suggest));
		out.addProperty("error", StandInServer.OK);
	}

	/** ItemConfig's shape: maxTotal, threshold, items as ShopItem (typeId, level, state, cost, maxLevel); gold besides. */
	private void taskList(int uid, JsonObject out) {
		if (!known(uid, new JsonObject(), out)) {
			return;
		}
		Tasks t = tasks(uid);
		JsonArray items = new JsonArray();
		for (int i = 0; i < 8; i++) {
			JsonObject item = new JsonObject();
			item.addProperty("typeId", i + 1);
			item.addProperty("level", t.level[i]);
			item.addProperty("state", t.state[i]);
			item.addProperty("cost", COST[i]);
			item.addProperty("maxLevel", MAX_LEVEL[i]);
			items.add(item);
		}
		out.addProperty("error", StandInServer.OK);
		out.addProperty("maxTotal", MAX_TOTAL);
		out.addProperty("threshold", THRESHOLD);
		out.add("items", items);
		out.addProperty("gold", t.gold);
	}

	private static int type(JsonObject in, String key) {
		int type = in.has(key) ? in.get(key).getAsInt() : 0;
		return type >= 1 && type <= 8 ? type : 0;
	}

	/** 2131: a task at its top level, coins not yet collected, adds its coins (up to maxTotal). */
	private void getGold(int uid, JsonObject in, JsonObject out) {
		if (!known(uid, in, out)) {
			return;
		}
		int type = type(in, "job");
		Tasks t = tasks(uid);
		if (type == 0 || t.state[type - 1] != 0 || t.level[type - 1] < MAX_LEVEL[type - 1]) {
			out.addProperty("error", StandInServer.ERR_RECORD_NOT_EXIST);
			return;
		}
		t.state[type - 1] = 1;
		t.gold = Math.min(MAX_TOTAL, t.gold + COST[type - 1]);
		out.addProperty("error", StandInServer.OK);
		out.addProperty("gold", t.gold);
	}

	/** 2135: one more finish of an open task, up to its top level. */
	private void finishCount(int uid, JsonObject in, JsonObject out) {
		if (!known(uid, in, out)) {
			return;
		}
		int type = type(in, "type");
		Tasks t = tasks(uid);
		if (type == 0 || t.state[type - 1] != 0) {
			out.addProperty("error", StandInServer.ERR_RECORD_NOT_EXIST);
			return;
		}
		t.level[type - 1] = Math.min(MAX_LEVEL[type - 1], t.level[type - 1] + 1);
		out.addProperty("error", StandInServer.OK);
		out.addProperty("typeId", type);
		out.addProperty("level", t.level[type - 1]);
	}

	/** 2132: a scratch card for threshold coins; its prize level and draw id (tid). */
	private void lottery(int uid, JsonObject in, JsonObject out) {
		if (!known(uid, in, out)) {
			return;
		}
		Tasks t = tasks(uid);
		if (t.gold < THRESHOLD) {
			out.addProperty("error", StandInServer.ERR_RECORD_NOT_EXIST);
			return;
		}
		t.gold -= THRESHOLD;
		int level = nextPrizeLevel >= 0 ? nextPrizeLevel : (random.nextInt(10) == 0 ? 1 + random.nextInt(3) : 0);
		nextPrizeLevel = -1;
		int tid = nextTid++;
		draws.put(tid, new Draw(uid, level));
		out.addProperty("error", StandInServer.OK);
		out.addProperty("tid", tid);
		out.addProperty("level", level);
		out.addProperty("gold", t.gold);
	}

	/** 2134 {code, tid}: the card was scratched; a first-level prize (an iSpace) gets its code. */
	private void lotteryResult(int uid, JsonObject in, JsonObject out) {
		if (!known(uid, in, out)) {
			return;
		}
		int tid = in.has("tid") ? in.get("tid").getAsInt() : 0;
		Draw d = draws.get(tid);
		if (d == null || d.uid != uid || d.reported) {
			out.addProperty("error", StandInServer.ERR_RECORD_NOT_EXIST);
			return;
		}
		d.reported = true;
		out.addProperty("error", StandInServer.OK);
		out.addProperty("level", d.level);
		if (d.level == 1) {
			out.addProperty("verify", newPrize(uid, tid).verify);
		}
	}

	private Prize newPrize(int uid, int tid) {
		String verify = StandInServer.newCode().substring(0, 8).toUpperCase();
		Prize p = new Prize(verify, uid, tid, POST_FEE);
		StandInServer.Account a = server.accounts.get(uid);
		if (a != null) {
			p.name = a.name;
			p.phone = a.phone;
		}
		prizes.put(verify, p);
		return p;
	}

	/**
	 * 2133 {code, verify, name, telenum, address}: with no name, the prize's recipient as kept
	 * (name and address base64); with one, the recipient is kept (name and address sent base64).
	 */
	private void awardGift(int uid, JsonObject in, JsonObject out) {
		if (!known(uid, in, out)) {
			return;
		}
		Prize p = prizes.get(StandInServer.str(in, "verify"));
		if (p == null || p.uid != uid) {
			out.addProperty("error", -109);
			return;
		}
		String name = StandInServer.str(in, "name");
		if (!name.isEmpty()) {
			p.name = StandInServer.unbase64(name);
			p.phone = StandInServer.str(in, "telenum");
			p.address = StandInServer.unbase64(StandInServer.str(in, "address"));
		}
		out.addProperty("error", StandInServer.OK);
		out.addProperty("tid", p.tid);
		out.addProperty("name", StandInServer.base64(p.name));
		out.addProperty("phone", p.phone);
		out.addProperty("address", StandInServer.base64(p.address));
		out.addProperty("post_fee", p.postFee);
	}

	// ---- the vendor's order page ----

	/**
	 * GET /weixinpay/pay.php?uid=&fee=&tid=: an order for the postage (fee in yuan) of a prize that
	 * has its address: {retcode 0, data{app_id, pay_sign_key, noncestr, prepayid, partner_id}};
	 * anything else gives retcode -1.
	 */
	void onPrepay(HttpExchange ex) throws IOException {
		Map<String, String> q = new LinkedHashMap<>();
		String query = ex.getRequestURI().getRawQuery();
		for (String kv : query == null ? new String[0] : query.split("&")) {
			int eq = kv.indexOf('=');
			if (eq > 0) {
				q.put(kv.substring(0, eq), kv.substring(eq + 1));
			}
		}
		JsonObject reply = new JsonObject();
		synchronized (server) {
			Prize p = null;
			for (Prize each : prizes.values()) {
				if (String.valueOf(each.tid).equals(q.get("tid")) && String.valueOf(each.uid).equals(q.get("uid"))) {
					p = each;
				}
			}
			if (p == null || p.address.isEmpty() || !String.valueOf(p.postFee / 100).equals(q.get("fee"))) {
				reply.addProperty("retcode", -1);
			} else {
				String prepayId = "wx" + StandInServer.newCode();
				orders.put(prepayId, p.tid);
				JsonObject data = new JsonObject();
				data.addProperty("app_id", "wxstandin");
				data.addProperty("pay_sign_key", "standinkey");
				data.addProperty("noncestr", StandInServer.newCode());
				data.addProperty("prepayid", prepayId);
				data.addProperty("partner_id", "1900000109");
				reply.addProperty("retcode", 0);
				reply.add("data", data);
			}
		}
		byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
		ex.close();
	}
}
