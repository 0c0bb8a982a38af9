/*
 * Click handler that dismisses the CustomDialog it was built with; UiMessages attaches it to the
 * message dialog's confirm button.
 */
package com.alnerio.ispace.util;

import android.view.View;

import com.alnerio.ispace.widget.CustomDialog;

final class DialogCancelListener implements View.OnClickListener {

	private final CustomDialog dialog;

	DialogCancelListener(final CustomDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v) {
		dialog.dismiss();
	}

}
