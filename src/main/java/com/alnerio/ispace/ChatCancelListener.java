/*
 * Closes the chat dialog it handles; the click does not touch the chat activity it keeps.
 */
package com.alnerio.ispace;

import android.content.DialogInterface;

final class ChatCancelListener
implements DialogInterface.OnClickListener {
	ChatCancelListener(
			final ChatActivity chatActivity) {
		this.activity = chatActivity;
	}

	@Override
	public final void onClick(final DialogInterface dlgInterface,
			final int n) {
		dlgInterface.dismiss();
	}

	final ChatActivity activity;

}
