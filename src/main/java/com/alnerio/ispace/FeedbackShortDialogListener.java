/*
 * Positive-button handler for the too-short-text warning shown by FeedbackSubmitListener; it only
 * dismisses the dialog, so the typed text stays for editing.
 */
package com.alnerio.ispace;

import android.content.DialogInterface;

final class FeedbackShortDialogListener implements DialogInterface.OnClickListener {
	final FeedbackSubmitListener outer;

	FeedbackShortDialogListener(FeedbackSubmitListener outer) {
		this.outer = outer;
	}

	@Override
	public final void onClick(DialogInterface dialog,
			int which) {
		dialog.dismiss();
	}
}
