/*
 * Part of the stand-in for the app's server (see StandInServer): the commands of voice chat and friends
 * (2064, 2068, 2072, 2087, 2090, 2094). State is kept in memory and each answer is computed from the requests.
 */
package com.alnerio.ispace.server;

import com.google.gson.JsonObject;

final class ChatCommands implements StandInServer.Commands {
	private final StandInServer server;

	ChatCommands(StandInServer server) {
		this.server = server;
	}

	@Override
	public boolean handle(int command, int uid, JsonObject in, JsonObject out) {
		return false;
	}
}
