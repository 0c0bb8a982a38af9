/*
 * Positive-button handler for the missing-rating warning shown by FeedbackSubmitListener; it only
 * dismisses the dialog, so the user stays on the form to add a rating.
 */
package com.alnerio.ispace;

import android.content.DialogInterface;

final class FeedbackEmptyDialogListener implements DialogInterface.OnClickListener {
	final FeedbackSubmitListener outer;

	FeedbackEmptyDialogListener(FeedbackSubmitListener outer) {
		this.outer = outer;
	}

	@Override
	public final void onClick(DialogInterface dialog,
			int which) {
		dialog.dismiss();
	}
}
