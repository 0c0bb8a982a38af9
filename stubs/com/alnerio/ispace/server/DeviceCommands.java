/*
 * Part of the stand-in for the app's server (see StandInServer): the commands of the main screen and the devices: unbind, rename, weather, LED/volume, sleep mode, network test
 * (2061, 2076, 2085, 2095, 3001, 2101). State is kept in memory and each answer is computed from the requests.
 * The weather 2076 answers is what the test reported for a city (setWeather); a device that joins after a
 * Bluetooth bind (join) is added to the user's devices and the user is told by push (type 4, bind.result).
 * The network test (2101) is answered by push (type 11, device.netinfo) with the device's kept wifi and speed.
 */
package com.alnerio.ispace.server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class DeviceCommands implements StandInServer.Commands {
	/** error_equipment_does_not_exist: no device with that serial. */
	static final int ERR_NO_DEVICE = -111;
	/** error_the_user_has_no_operation_rights: the device is bound to other users. */
	static final int ERR_NO_RIGHTS = -112;
	/** unbind_but_not_bind_dev: 2061 for a device not bound to the user. */
	static final int ERR_NOT_BOUND = -304;

	private static final class Weather {
		final int code;
		final String temp;
		final String maxMin;
		final String wind;

		Weather(int code, String temp, String maxMin, String wind) {
			this.code = code;
			this.temp = temp;
			this.maxMin = maxMin;
			this.wind = wind;
		}
	}

	private final StandInServer server;
	/** city (lower case) -> its weather of today. */
	private final Map<String, Weather> weather = new LinkedHashMap<>();

	DeviceCommands(StandInServer server) {
		this.server = server;
	}

	/** Reports today's weather of a city to the running server: weather code 1-18, temperature, "max/min" text, wind. */
	public static void setWeather(String city, int code, String temp, String maxMin, String wind) {
		StandInServer s = StandInServer.instance();
		synchronized (s) {
			s.deviceCommands.weather.put(city.toLowerCase(Locale.ROOT), new Weather(code, temp, maxMin, wind));
		}
	}

	/** The running server's device with this serial, or null. */
	public static StandInServer.Device find(String sn) {
		StandInServer s = StandInServer.instance();
		synchronized (s) {
			for (StandInServer.Device d : s.devices) {
				if (d.sn.equals(sn)) {
					return d;
				}
			}
			return null;
		}
	}

	/**
	 * A device that a Bluetooth bind sent to the server joins it bound to uid (no name, no city yet);
	 * the user is told by push (type 4, arg1 0). Returns the device.
	 */
	public static StandInServer.Device join(int uid, String sn) {
		StandInServer s = StandInServer.instance();
		synchronized (s) {
			s.removeDevice(sn);
			StandInServer.Device d = s.addDevice(uid, sn, "", "");
			JsonObject push = new JsonObject();
			push.addProperty("type", 4);
			push.addProperty("date", (int) (System.currentTimeMillis() / 1000));
			push.addProperty("arg1", StandInServer.OK);
			push.addProperty("arg2", sn);
			push.addProperty("arg3", 0);
			push.addProperty("arg4", "");
			push.addProperty("argx", "");
			s.push(uid, 2083, push);
			return d;
		}
	}

	@Override
	public boolean handle(int command, int uid, JsonObject in, JsonObject out) {
		switch (command) {
		case 2061:
			unbind(uid, in, out);
			return true;
		case 2076:
			weather(in, out);
			return true;
		case 2085:
			rename(uid, in, out);
			return true;
		case 2095:
			setting(uid, in, out);
			return true;
		case 3001:
			sleepMode(uid, in, out);
			return true;
		case 2101:
			networkTest(uid, in, out);
			return true;
		default:
			return false;
		}
	}

	@Override
	public void reset() {
		weather.clear();
	}

	/** The device with this serial bound to uid (owner or friend); out gets the error otherwise. */
	private StandInServer.Device device(int uid, String sn, JsonObject out) {
		for (StandInServer.Device d : server.devices) {
			if (d.sn.equals(sn)) {
				if (d.ownerUid == uid || d.friendUid == uid) {
					return d;
				}
				out.addProperty("error", ERR_NO_RIGHTS);
				return null;
			}
		}
		out.addProperty("error", ERR_NO_DEVICE);
		return null;
	}

	/** The owner unbinds the device with goal 1 (it leaves the friend too) and ends its sharing with goal 0; its friend only leaves it. */
	private void unbind(int uid, JsonObject in, JsonObject out) {
		String sn = StandInServer.str(in, "dev_sn");
		out.addProperty("dev_sn", sn);
		StandInServer.Device d = server.device(uid, sn);
		if (d == null) {
			out.addProperty("error", ERR_NOT_BOUND);
			return;
		}
		int friend = d.friendUid;
		if (d.ownerUid == uid && in.has("goal") && in.get("goal").getAsInt() == 1) {
			server.devices.remove(d);
		} else {
			d.friendUid = 0;
		}
		out.addProperty("error", StandInServer.OK);
		if (d.ownerUid == uid && friend != 0) {
			// the friend hears that the device was taken from them: 2065 action 0
			JsonObject push = new JsonObject();
			push.addProperty("account", StandInServer.base64(server.accounts.get(uid).name));
			push.addProperty("action", 0);
			push.addProperty("dev_sn", sn);
			server.push(friend, 2065, push);
		}
	}

	/** Today's weather of the city named (base64); a city nobody reported gives error_record_does_not_exist. */
	private void weather(JsonObject in, JsonObject out) {
		String city = StandInServer.unbase64(StandInServer.str(in, "city")).toLowerCase(Locale.ROOT);
		out.addProperty("req_id", in.has("req_id") ? in.get("req_id").getAsInt() : 0);
		Weather w = weather.get(city);
		if (w == null) {
			out.addProperty("error", StandInServer.ERR_RECORD_NOT_EXIST);
			return;
		}
		out.addProperty("error", StandInServer.OK);
		out.addProperty("datetime", new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date()));
		out.addProperty("wind", w.wind);
		out.addProperty("temp", StandInServer.base64(w.maxMin));
		out.addProperty("ac_temp", w.temp);
		out.addProperty("weather", w.code);
	}

	/** Name and city come base64; an empty one is left as it was. */
	private void rename(int uid, JsonObject in, JsonObject out) {
		String sn = StandInServer.str(in, "dev_sn");
		out.addProperty("dev_sn", sn);
		StandInServer.Device d = device(uid, sn, out);
		if (d == null) {
			return;
		}
		String name = StandInServer.unbase64(StandInServer.str(in, "name"));
		String city = StandInServer.unbase64(StandInServer.str(in, "city"));
		if (!name.isEmpty()) {
			d.name = name;
		}
		if (!city.isEmpty()) {
			d.city = city;
		}
		out.addProperty("error", StandInServer.OK);
	}

	/** Volume and LED mode; led -1 keeps the LED mode (sleep mode owns it then). */
	private void setting(int uid, JsonObject in, JsonObject out) {
		StandInServer.Device d = device(uid, StandInServer.str(in, "sn"), out);
		if (d == null) {
			return;
		}
		d.vol = in.get("vol").getAsInt();
		int led = in.get("led").getAsInt();
		if (led >= 0) {
			d.led = led;
		}
		out.addProperty("error", StandInServer.OK);
	}

	/** Sleep window as dur = sh<<24 | sm<<16 | eh<<8 | em, top bit set when off; last_mode is the LED mode. */
	private void sleepMode(int uid, JsonObject in, JsonObject out) {
		StandInServer.Device d = device(uid, StandInServer.str(in, "dev_sn"), out);
		if (d == null) {
			return;
		}
		int dur = in.get("start_hour").getAsInt() << 24 | in.get("start_min").getAsInt() << 16
				| in.get("end_hour").getAsInt() << 8 | in.get("end_min").getAsInt();
		if (in.get("is_on").getAsInt() == 0) {
			dur |= 0x80000000;
		}
		d.dur = dur;
		d.led = in.get("last_mode").getAsInt();
		out.addProperty("error", StandInServer.OK);
	}

	/** An online device tests its network and the result is pushed (type 11); an offline one never answers. */
	private void networkTest(int uid, JsonObject in, JsonObject out) {
		StandInServer.Device d = device(uid, StandInServer.str(in, "sn"), out);
		if (d == null) {
			return;
		}
		out.addProperty("error", StandInServer.OK);
		if (d.online != 1) {
			return;
		}
		JsonObject push = new JsonObject();
		push.addProperty("type", 11);
		push.addProperty("date", (int) (System.currentTimeMillis() / 1000));
		push.addProperty("arg1", StandInServer.OK);
		push.addProperty("arg2", d.sn);
		push.addProperty("arg3", d.wifi);
		push.addProperty("arg4", d.speed);
		push.addProperty("argx", "");
		server.push(uid, 2083, push);
	}
}
