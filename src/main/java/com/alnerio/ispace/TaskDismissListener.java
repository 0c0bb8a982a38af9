/*
 * Dialog button handler on the award task screen that only closes the dialog, whichever button was
 * pressed.
 */
package com.alnerio.ispace;

import android.content.DialogInterface;

final class TaskDismissListener implements DialogInterface.OnClickListener {
	final iSpaceAwardTaskActivity activity;

	TaskDismissListener(iSpaceAwardTaskActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
