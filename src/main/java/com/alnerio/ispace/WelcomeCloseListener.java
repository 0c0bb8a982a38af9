/*
 * Dialog button handler that runs the welcome screen's checkUpdate for any button and does not
 * dismiss the dialog itself.
 */
package com.alnerio.ispace;

import android.content.DialogInterface;

final class WelcomeCloseListener implements DialogInterface.OnClickListener {
	final WelcomeActivity activity;
	
	WelcomeCloseListener(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.checkUpdate();
	}
	
}
