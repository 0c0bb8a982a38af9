/*
 * Dialog button handler that calls checkUpdate on the welcome screen, whatever button was pressed,
 * without dismissing the dialog itself.
 */
package com.alnerio.ispace;

import android.content.DialogInterface;

final class WelcomeDismissListener implements DialogInterface.OnClickListener {
	final WelcomeActivity activity;
	
	WelcomeDismissListener(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.checkUpdate();
	}
	
}
