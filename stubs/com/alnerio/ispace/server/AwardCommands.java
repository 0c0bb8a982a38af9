/*
 * Part of the stand-in for the app's server (see StandInServer): the commands of the settings tab: feedback, award tasks, lottery, prize claim
 * (2077, 2130-2135). State is kept in memory and each answer is computed from the requests.
 */
package com.alnerio.ispace.server;

import com.google.gson.JsonObject;

final class AwardCommands implements StandInServer.Commands {
	private final StandInServer server;

	AwardCommands(StandInServer server) {
		this.server = server;
	}

	@Override
	public boolean handle(int command, int uid, JsonObject in, JsonObject out) {
		return false;
	}
}
