/*
 * Handles a click on the account settings screen: it sends a logout request for the stored account
 * number through the activity, then marks the logout as pending on that activity.
 */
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
		int userId = activity.app.loadAccountNumber();

		String reqJson = RequestBuilder.logout(userId);

		// Sends the server logout request first, then marks the logout pending.
		activity.sendCustomMessage(reqJson);

		AccountSetActivity.markLogoutPending(activity);
	}
}
