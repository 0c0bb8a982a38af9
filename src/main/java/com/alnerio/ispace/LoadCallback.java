package com.alnerio.ispace;

import android.content.Intent;
import android.net.Uri;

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
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	@Override
	public final void onDownloadCancelled() {
		if (activity.suggestLevel == 1) {
			activity.sendBroadcast(new Intent("com.alnerio.ispace.system.exit"));
		}
	}
}
