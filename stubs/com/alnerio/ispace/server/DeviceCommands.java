/*
 * Part of the stand-in for the app's server (see StandInServer): the commands of the main screen and the devices: unbind, rename, weather, LED/volume, sleep mode, network test
 * (2061, 2076, 2085, 2095, 3001, 2101). State is kept in memory and each answer is computed from the requests.
 */
package com.alnerio.ispace.server;

import com.google.gson.JsonObject;

final class DeviceCommands implements StandInServer.Commands {
	private final StandInServer server;

	DeviceCommands(StandInServer server) {
		this.server = server;
	}

	@Override
	public boolean handle(int command, int uid, JsonObject in, JsonObject out) {
		return false;
	}
}
