package com.alnerio.ispace;

import android.content.DialogInterface;

/**
 * Only dismisses the dialog; the fragment is left as it is.
 */
final class DialogDismissListener implements DialogInterface.OnClickListener {
	final RingtoneListFragment owner;

	DialogDismissListener(RingtoneListFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
