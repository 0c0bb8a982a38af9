/*
 * Dialog button handler that closes the dialog and then finishes the pay screen, so the user
 * leaves it whichever button was pressed.
 */
package com.alnerio.ispace;

import android.content.DialogInterface;

final class PayFinishListener implements DialogInterface.OnClickListener {
	final iSpacePayActivity activity;

	PayFinishListener(iSpacePayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
