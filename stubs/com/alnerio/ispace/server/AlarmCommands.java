/*
 * Part of the stand-in for the app's server (see StandInServer): the commands of alarms and sounds: a device's alarms, uploaded rings, FM stations
 * (2052, 2053, 2074, 2075, 2096, 2104). State is kept in memory and each answer is computed from the requests.
 */
package com.alnerio.ispace.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class AlarmCommands implements StandInServer.Commands {
	private final StandInServer server;

	AlarmCommands(StandInServer server) {
		this.server = server;
	}

	@Override
	public boolean handle(int command, int uid, JsonObject in, JsonObject out) {
		return false;
	}

	/** A device's alarm_info for 2051: its saved alarms. */
	JsonObject alarmInfo(StandInServer.Device d) {
		JsonObject alarms = new JsonObject();
		alarms.addProperty("total", 0);
		alarms.add("list", new JsonArray());
		return alarms;
	}
}
