/*
 * Part of the stand-in for the app's server (see StandInServer): the commands of alarms and sounds: a device's alarms, uploaded rings, FM stations
 * (2052, 2053, 2074, 2075, 2096, 2104). State is kept in memory and each answer is computed from the requests.
 * - 2052 keeps the alarm (the SetAlarmMessage body's alarm_info) in its slot of the device; a ring
 *   file the alarm names by file_id (uploaded through 2056) becomes one of the user's uploads.
 * - 2053 gives the device's FM stations (tenths of MHz), 2104 keeps the station the device plays.
 * - 2074 lists the online voices, 2075 and 2096 the user's uploaded rings.
 * Tests reach this part through AlarmCommands.of(server) to seed stations and online voices.
 */
package com.alnerio.ispace.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AlarmCommands implements StandInServer.Commands {
	private final StandInServer server;
	/** device sn -> its four alarm slots, as the app sent them (null = never set). */
	private final Map<String, JsonObject[]> alarms = new LinkedHashMap<>();
	/** device sn -> its FM stations in tenths of MHz. */
	private final Map<String, List<Integer>> stations = new LinkedHashMap<>();
	/** device sn -> the station it plays, absent when stopped. */
	private final Map<String, Integer> playing = new LinkedHashMap<>();
	/** uid -> file ids of the rings the user uploaded, oldest first. */
	private final Map<Integer, List<Integer>> uploads = new LinkedHashMap<>();
	/** The online voices: file ids of the stored files, in list order. */
	private final List<Integer> onlineVoices = new ArrayList<>();

	AlarmCommands(StandInServer server) {
		this.server = server;
	}

	/** This part of the running server, for seeding and inspection. */
	public static AlarmCommands of(StandInServer server) {
		return server.alarmCommands;
	}

	// ---- seeding and inspection for tests ----

	/** Sets the stations the device has found, in tenths of MHz (985 = 98.5 MHz). */
	public void setStations(String sn, int... tenths) {
		synchronized (server) {
			List<Integer> list = new ArrayList<>();
			for (int t : tenths) {
				list.add(t);
			}
			stations.put(sn, list);
		}
	}

	/** The station the device plays (tenths), or -1 when stopped. */
	public int playingStation(String sn) {
		synchronized (server) {
			Integer f = playing.get(sn);
			return f == null ? -1 : f;
		}
	}

	/** Adds an online voice (the file's name carries its extension); returns its url. */
	public String addOnlineVoice(String fileName, byte[] data) {
		synchronized (server) {
			String url = server.addFile(fileName, data);
			onlineVoices.add(server.nextFileId - 1);
			return url;
		}
	}

	/** Adds a ring the user uploaded earlier (the file's name carries its extension); returns its url. */
	public String addUpload(int uid, String fileName, byte[] data) {
		synchronized (server) {
			String url = server.addFile(fileName, data);
			uploads.computeIfAbsent(uid, k -> new ArrayList<>()).add(server.nextFileId - 1);
			return url;
		}
	}

	/** The alarm kept in the device's slot (0-3) as the app sent it, or null. */
	public JsonObject alarm(String sn, int index) {
		synchronized (server) {
			JsonObject[] slots = alarms.get(sn);
			return slots == null || index < 0 || index > 3 || slots[index] == null ? null : slots[index].deepCopy();
		}
	}

	@Override
	public void reset() {
		alarms.clear();
		stations.clear();
		playing.clear();
		uploads.clear();
		onlineVoices.clear();
	}

	@Override
	public boolean handle(int command, int uid, JsonObject in, JsonObject out) {
		switch (command) {
		case 2052:
			setAlarm(uid, in, out);
			return true;
		case 2053: {
			StandInServer.Device d = server.device(uid, StandInServer.str(in, "dev_sn"));
			if (d == null) {
				out.addProperty("error", StandInServer.ERR_RECORD_NOT_EXIST);
				return true;
			}
			JsonArray list = new JsonArray();
			for (int f : stations.getOrDefault(d.sn, List.of())) {
				list.add(f);
			}
			JsonObject fm = new JsonObject();
			fm.addProperty("total", list.size());
			fm.add("list", list);
			out.addProperty("error", StandInServer.OK);
			out.add("fm_info", fm);
			return true;
		}
		case 2104: {
			StandInServer.Device d = server.device(uid, StandInServer.str(in, "sn"));
			if (d == null) {
				out.addProperty("error", StandInServer.ERR_RECORD_NOT_EXIST);
				out.addProperty("dev_sn", StandInServer.str(in, "sn"));
				return true;
			}
			int freq = in.has("freq") ? in.get("freq").getAsInt() : -1;
			if (in.has("state") && in.get("state").getAsInt() == 1) {
				playing.put(d.sn, freq);
			} else {
				playing.remove(d.sn);
			}
			out.addProperty("error", StandInServer.OK);
			out.addProperty("dev_sn", d.sn);
			return true;
		}
		case 2074:
			out.addProperty("error", StandInServer.OK);
			out.addProperty("total", onlineVoices.size());
			out.add("info", fileList(page(onlineVoices, in), "id"));
			return true;
		case 2075: {
			List<Integer> mine = uploads.getOrDefault(uid, List.of());
			out.addProperty("error", StandInServer.OK);
			out.addProperty("total", mine.size());
			out.add("info", fileList(mine, "id"));
			return true;
		}
		case 2096:
			out.addProperty("error", StandInServer.OK);
			out.add("list", fileList(page(uploads.getOrDefault(uid, List.of()), in), "fid"));
			return true;
		default:
			return false;
		}
	}

	private void setAlarm(int uid, JsonObject in, JsonObject out) {
		StandInServer.Device d = server.device(uid, StandInServer.str(in, "dev_sn"));
		JsonObject alarm = in.has("alarm_info") && in.get("alarm_info").isJsonObject() ? in.getAsJsonObject("alarm_info") : null;
		if (d == null || alarm == null) {
			out.addProperty("error", StandInServer.ERR_RECORD_NOT_EXIST);
			return;
		}
		int index = alarm.has("index") ? alarm.get("index").getAsInt() : -1;
		if (index < 0 || index > 3) {
			out.addProperty("error", StandInServer.ERR_UNKNOWN);
			return;
		}
		alarms.computeIfAbsent(d.sn, k -> new JsonObject[4])[index] = alarm.deepCopy();
		int fileId = alarm.has("file_id") ? alarm.get("file_id").getAsInt() : 0;
		if (server.files.containsKey(fileId) && !onlineVoices.contains(fileId)) {
			List<Integer> mine = uploads.computeIfAbsent(uid, k -> new ArrayList<>());
			if (!mine.contains(fileId)) {
				mine.add(fileId);
			}
		}
		out.addProperty("error", StandInServer.OK);
	}

	/** The part of the list the request's start and num ask for. */
	private static List<Integer> page(List<Integer> all, JsonObject in) {
		int start = in.has("start") ? Math.max(0, in.get("start").getAsInt()) : 0;
		int num = in.has("num") ? Math.max(0, in.get("num").getAsInt()) : all.size();
		return all.subList(Math.min(start, all.size()), Math.min(all.size(), start + num));
	}

	/** Stored files as {name (base64, with extension), url, idKey}. */
	private JsonArray fileList(List<Integer> fileIds, String idKey) {
		JsonArray list = new JsonArray();
		for (int id : fileIds) {
			StandInServer.StoredFile f = server.files.get(id);
			if (f == null) {
				continue;
			}
			JsonObject o = new JsonObject();
			o.addProperty("name", StandInServer.base64(f.name));
			o.addProperty("url", "http://127.0.0.1:" + server.getHttpPort() + "/iSpaceSvr/file/" + id + "/" + f.name);
			o.addProperty(idKey, id);
			list.add(o);
		}
		return list;
	}

	/** A device's alarm_info for 2051: its saved alarms, names base64 with the ring file's extension. */
	JsonObject alarmInfo(StandInServer.Device d) {
		JsonArray list = new JsonArray();
		JsonObject[] slots = alarms.get(d.sn);
		for (int i = 0; slots != null && i < slots.length; i++) {
			if (slots[i] == null) {
				continue;
			}
			JsonObject a = slots[i].deepCopy();
			String name = StandInServer.str(a, "name");
			if (!name.isEmpty()) {
				String path = StandInServer.str(a, "file_path");
				String last = path.substring(path.lastIndexOf('/') + 1);
				if (!name.contains(".") && last.contains(".")) {
					name = name + last.substring(last.lastIndexOf('.'));
				}
				a.addProperty("name", StandInServer.base64(name));
			}
			list.add(a);
		}
		JsonObject info = new JsonObject();
		info.addProperty("total", list.size());
		info.add("list", list);
		return info;
	}
}
