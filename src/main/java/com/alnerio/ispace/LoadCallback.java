package com.alnerio.ispace;

import android.content.Intent;

import com.alnerio.ispace.download.DownloadListener;

import java.io.File;

/**
 * Ends the update download started from the main screen: a finished package goes to the package
 * installer; cancelling a forced update (suggest 1) exits the app.
 */
final class LoadCallback implements DownloadListener {
	final MainFragmentActivity activity;

	LoadCallback(MainFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDownloadFinished(File apkFile) {
		activity.startActivity(com.alnerio.ispace.DownloadListener.installIntent(apkFile));
	}

	@Override
	public final void onDownloadCancelled() {
		if (activity.suggestLevel == 1) {
			activity.sendBroadcast(new Intent("com.alnerio.ispace.system.exit"));
		}
	}
}
