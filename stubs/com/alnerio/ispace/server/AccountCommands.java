/*
 * Part of the stand-in for the app's server (see StandInServer): the commands of the account screens: profile, passwords, phone and email binding
 * (2057, 2058, 2059, 2062). State is kept in memory and each answer is computed from the requests.
 */
package com.alnerio.ispace.server;

import com.google.gson.JsonObject;

final class AccountCommands implements StandInServer.Commands {
	private final StandInServer server;

	AccountCommands(StandInServer server) {
		this.server = server;
	}

	@Override
	public boolean handle(int command, int uid, JsonObject in, JsonObject out) {
		return false;
	}
}
