/*
 * Dialog button handler for the pay screen that only closes the dialog, whichever button was
 * pressed, and leaves the pay activity open.
 */
package com.alnerio.ispace;

import android.content.DialogInterface;

final class PayDismissListener implements DialogInterface.OnClickListener {
	final iSpacePayActivity activity;

	PayDismissListener(iSpacePayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
