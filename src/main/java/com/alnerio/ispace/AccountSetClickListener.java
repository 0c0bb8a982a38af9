package com.alnerio.ispace;

import android.view.View;

import com.alnerio.ispace.util.RequestBuilder;

final class AccountSetClickListener implements View.OnClickListener
{
	final AccountSetActivity	activity;

	AccountSetClickListener(final AccountSetActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(View v)
	{
		int userId = activity.app.getUserId();

		String reqJson = RequestBuilder.logout(userId);

		// Sends the server logout request first, then runs the local doLogout.
		activity.sendCustomMessage(reqJson);

		activity.doLogout();
	}
}
