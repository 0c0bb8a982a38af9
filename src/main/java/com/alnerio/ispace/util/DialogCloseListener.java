/*
 * Button handler that dismisses the dialog the click came from; used for the alert dialog's only
 * button.
 */
package com.alnerio.ispace.util;

import android.content.DialogInterface;

final class DialogCloseListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}

}
