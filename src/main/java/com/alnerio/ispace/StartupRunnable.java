/*
 * Opens the guide when the welcome screen reports a new version, and otherwise enters the app
 * directly.
 */
package com.alnerio.ispace;

final class StartupRunnable implements Runnable {
	final WelcomeActivity activity;
	
	StartupRunnable(WelcomeActivity activity) {
		this.activity = activity;
	}

    public final void run() {
    	if (activity.isNewVersion()) {
    		activity.startGuide();
    	} else {
    		activity.enterApp();
    	}
    }
}
