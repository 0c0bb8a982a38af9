/*
 * Cancel-button handler for the FM ownership confirmation dialog; it only dismisses the dialog and
 * leaves playback state and row selection unchanged.
 */
package com.alnerio.ispace;

import android.content.DialogInterface;

final class FmDialogCancelListener implements DialogInterface.OnClickListener {
	final FmFragment fragment;

	FmDialogCancelListener(FmFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
