package com.alnerio.ispace;

import android.content.Intent;
import android.net.Uri;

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
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
		activity.finish();
	}

	@Override
	public final void onDownloadCancelled() {
		new StartupRunnable(activity).run();
	}
}
