/*
 * Closes its dialog on click without changing the chat activity.
 */
package com.alnerio.ispace;

import android.content.DialogInterface;

final class ChatDismissListener
implements DialogInterface.OnClickListener {
	ChatDismissListener(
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
