package com.alnerio.ispace;

import android.content.Intent;

import com.alnerio.ispace.download.DownloadListener;

import java.io.File;

/**
 * Ends the update download started from the welcome screen: a finished package goes to the
 * package installer, a cancelled download continues into the app.
 */
final class VersionCallback implements DownloadListener {
	final WelcomeActivity activity;

	VersionCallback(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDownloadFinished(File apkFile) {
		activity.startActivity(com.alnerio.ispace.DownloadListener.installIntent(apkFile));
		activity.finish();
	}

	@Override
	public final void onDownloadCancelled() {
		new StartupRunnable(activity).run();
	}
}
