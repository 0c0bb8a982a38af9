/*
 * Dialog button handler that closes the dialog, opens the guide for a new version or enters the
 * app otherwise, and then finishes the welcome screen.
 */
package com.alnerio.ispace;

import android.content.DialogInterface;

final class WelcomeContinueListener implements DialogInterface.OnClickListener {
	final WelcomeActivity activity;
	
	WelcomeContinueListener(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
    	if (activity.isNewVersion()) {
    		activity.startGuide();
    	} else {
    		activity.enterApp();
    	}
    	activity.finish();
	}
	
}
