/*
 * Dialog button handler that finishes the FeedbackActivity it was built with, so the button closes
 * the whole feedback screen and not just the dialog.
 */
package com.alnerio.ispace;

import android.content.DialogInterface;

final class FeedbackCloseListener implements DialogInterface.OnClickListener {
	final FeedbackActivity activity;

	FeedbackCloseListener(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog,
			int which) {
		activity.finish();
	}
}
