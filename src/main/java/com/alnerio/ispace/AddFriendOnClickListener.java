/*
 * Handles a tap on the detail view of a friend search row by reading the account stored in the
 * view's tag and sending a friend request for its user name.
 */
package com.alnerio.ispace;

import android.view.View;

import com.alnerio.ispace.base.iSpaceAccountMore;
import com.alnerio.ispace.util.CodecUtil;

final class AddFriendOnClickListener implements View.OnClickListener {
	final FriendSearchAdapter owner;

	AddFriendOnClickListener(FriendSearchAdapter owner2) {
		owner = owner2;
	}

	@Override
	public final void onClick(View v) {
		// FriendSearchAdapter.getView stores the row's account in this tag, so the cast holds for
		// views it binds.
		final iSpaceAccountMore item = (iSpaceAccountMore) v.getTag();
		final String account = item.getAccountInfo().getUserName();
		// The user name is Base64-encoded, and the request goes through the search activity that
		// owns the adapter.
		FriendSearchAndAdd.sendAddFriendRequest(owner.owner, CodecUtil.base64Encode(account));
	}

}
