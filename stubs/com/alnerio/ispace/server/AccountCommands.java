/*
 * Part of the stand-in for the app's server (see StandInServer): the commands of the account screens: profile, passwords, phone and email binding
 * (2057, 2058, 2059, 2062). State is kept in memory and each answer is computed from the requests.
 * 2058 "sends" a six-digit code: it is kept as the receiver's inbox (the bound phone or email for a password reset, the
 * new number or address for a binding), where a test reads it through codeSentTo().
 */
package com.alnerio.ispace.server;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

public final class AccountCommands implements StandInServer.Commands {
	/** request_id of 2058: a password reset (2059/2062), an email binding or a phone binding (2057 req_id 2/3). */
	static final int REQ_RESET = 1;
	static final int REQ_EMAIL = 2;
	static final int REQ_PHONE = 3;
	/** error_verifyCode_matching_failure: 2059/2062 and the email binding with a wrong code. */
	static final int ERR_CODE_MISMATCH = -108;
	/** error_verifiction_code_not_exist: 2059/2062 with no code sent (or used up). */
	static final int ERR_NO_CODE = -109;
	/** 2058 for a number bound to another account (PhoneBindActivity: scenes_info_maxtophone). */
	static final int ERR_PHONE_TAKEN = -205;
	/** 2057 req_id 3: wrong code (auth_code_wrong); req_id 2: address used by another account (error_email_exist). */
	static final int ERR_BIND_REFUSED = -210;
	/** 2057 req_id 3: too many wrong codes (auth_code_overload); req_id 2: not an email address (email_format_error). */
	static final int ERR_BIND_LIMIT = -211;
	/** 2057 with a wrong old password (AccountSetActivity shows str_pwd_error for it). */
	static final int ERR_WRONG_PASSWORD = -206;
	/** Wrong tries a code takes before it is dropped. */
	static final int MAX_WRONG = 3;

	private static final class SentCode {
		final int uid;
		final int requestId;
		final String code;
		int wrong;

		SentCode(int uid, int requestId, String code) {
			this.uid = uid;
			this.requestId = requestId;
			this.code = code;
		}
	}

	private final StandInServer server;
	private final Random random = new Random();
	/** receiver (phone number or email address) -> the code still usable there. */
	private final Map<String, SentCode> pending = new LinkedHashMap<>();
	/** receiver -> the last code sent there, as its inbox shows it. */
	private final Map<String, String> inbox = new LinkedHashMap<>();

	AccountCommands(StandInServer server) {
		this.server = server;
	}

	/** The last code 2058 sent to this phone number or email address, or null: what that inbox shows. */
	public static String codeSentTo(String receiver) {
		StandInServer s = StandInServer.instance();
		if (s == null) {
			return null;
		}
		synchronized (s) {
			return s.accountCommands.inbox.get(receiver);
		}
	}

	@Override
	public boolean handle(int command, int uid, JsonObject in, JsonObject out) {
		switch (command) {
		case 2057:
			setAccountInfo(uid, in, out);
			return true;
		case 2058:
			sendCode(uid, in, out);
			return true;
		case 2059:
			out.addProperty("error", checkCode(uid, StandInServer.str(in, "account"), StandInServer.str(in, "verify_code")));
			return true;
		case 2062:
			resetPassword(uid, in, out);
			return true;
		default:
			return false;
		}
	}

	@Override
	public void reset() {
		pending.clear();
		inbox.clear();
	}

	private void sendCode(int uid, JsonObject in, JsonObject out) {
		StandInServer.Account a = server.accounts.get(uid);
		if (a == null) {
			out.addProperty("error", StandInServer.ERR_USER_NOT_EXIST);
			return;
		}
		int requestId = num(in, "request_id");
		String receiver = StandInServer.str(in, "receiver");
		if (requestId == REQ_RESET) {
			receiver = num(in, "goal") == 0 ? a.phone : a.email;
		}
		if (receiver == null || receiver.isEmpty()) {
			out.addProperty("error", StandInServer.ERR_RECORD_NOT_EXIST);
			return;
		}
		if (requestId == REQ_PHONE) {
			for (StandInServer.Account other : server.accounts.values()) {
				if (other.uid != uid && receiver.equals(other.phone)) {
					out.addProperty("error", ERR_PHONE_TAKEN);
					return;
				}
			}
		}
		String code = String.format("%06d", random.nextInt(1000000));
		pending.put(receiver, new SentCode(uid, requestId, code));
		inbox.put(receiver, code);
		out.addProperty("error", StandInServer.OK);
	}

	/** 0 when code is the one sent to receiver for this account's password reset. */
	private int checkCode(int uid, String receiver, String code) {
		SentCode sent = pending.get(receiver);
		if (sent == null || sent.uid != uid || sent.requestId != REQ_RESET) {
			return ERR_NO_CODE;
		}
		if (!sent.code.equals(code)) {
			if (++sent.wrong >= MAX_WRONG) {
				pending.remove(receiver);
			}
			return ERR_CODE_MISMATCH;
		}
		return StandInServer.OK;
	}

	private void resetPassword(int uid, JsonObject in, JsonObject out) {
		String receiver = StandInServer.str(in, "account");
		int error = checkCode(uid, receiver, StandInServer.str(in, "verify_code"));
		StandInServer.Account a = server.accounts.get(uid);
		String password = StandInServer.str(in, "password");
		if (error == StandInServer.OK && (a == null || password.isEmpty())) {
			error = StandInServer.ERR_USER_NOT_EXIST;
		}
		out.addProperty("error", error);
		if (error != StandInServer.OK) {
			return;
		}
		pending.remove(receiver);
		a.password = password;
		a.code = StandInServer.newCode();
		out.addProperty("code", a.code);
	}

	/** req_id 0: the profile and the password; 2: the email; 3: the phone (password = the code sent there). */
	private void setAccountInfo(int uid, JsonObject in, JsonObject out) {
		StandInServer.Account a = server.accounts.get(uid);
		if (a == null || !in.has("info") || !in.get("info").isJsonObject()) {
			out.addProperty("error", a == null ? StandInServer.ERR_USER_NOT_EXIST : StandInServer.ERR_UNKNOWN);
			return;
		}
		JsonObject info = in.getAsJsonObject("info");
		JsonObject base = info.has("base_info") ? info.getAsJsonObject("base_info") : new JsonObject();
		JsonObject acc = base.has("acc_info") ? base.getAsJsonObject("acc_info") : new JsonObject();
		int reqId = num(in, "req_id");
		if (reqId == REQ_PHONE) {
			String phone = StandInServer.str(acc, "phone_no");
			SentCode sent = pending.get(phone);
			if (sent == null || sent.uid != uid || sent.requestId != REQ_PHONE) {
				out.addProperty("error", ERR_BIND_REFUSED);
			} else if (!sent.code.equals(StandInServer.str(in, "password"))) {
				boolean used = ++sent.wrong >= MAX_WRONG;
				if (used) {
					pending.remove(phone);
				}
				out.addProperty("error", used ? ERR_BIND_LIMIT : ERR_BIND_REFUSED);
			} else {
				pending.remove(phone);
				a.phone = phone;
				out.addProperty("error", StandInServer.OK);
			}
			return;
		}
		if (reqId == REQ_EMAIL) {
			String email = StandInServer.str(acc, "email");
			if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
				out.addProperty("error", ERR_BIND_LIMIT);
				return;
			}
			for (StandInServer.Account other : server.accounts.values()) {
				if (other.uid != uid && email.equalsIgnoreCase(other.email)) {
					out.addProperty("error", ERR_BIND_REFUSED);
					return;
				}
			}
			SentCode sent = pending.get(email);
			if (sent == null || sent.uid != uid || sent.requestId != REQ_EMAIL
					|| !sent.code.equals(StandInServer.str(in, "password"))) {
				out.addProperty("error", ERR_CODE_MISMATCH);
				return;
			}
			pending.remove(email);
			a.email = email;
			out.addProperty("error", StandInServer.OK);
			return;
		}
		// req_id 0: empty texts and -1 numbers are the fields left as they are.
		String newPassword = StandInServer.str(info, "password");
		if (!newPassword.isEmpty()) {
			if (!a.password.equalsIgnoreCase(StandInServer.str(in, "password"))) {
				out.addProperty("error", ERR_WRONG_PASSWORD);
				return;
			}
			a.password = newPassword;
		}
		String city = StandInServer.str(base, "city");
		if (!city.isEmpty()) {
			a.city = StandInServer.unbase64(city);
		}
		if (num(base, "sex") != -1) {
			a.sex = num(base, "sex");
		}
		String picUrl = StandInServer.str(base, "pic_url");
		if (!picUrl.isEmpty()) {
			a.picUrl = picUrl;
			a.picId = num(base, "pic_id");
		}
		JsonObject birthday = info.has("birthday") ? info.getAsJsonObject("birthday") : new JsonObject();
		if (num(birthday, "year") != -1) {
			a.birthYear = num(birthday, "year");
			a.birthMonth = num(birthday, "month");
			a.birthDay = num(birthday, "day");
		}
		out.addProperty("error", StandInServer.OK);
	}

	private static int num(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : -1;
	}
}
