package com.alnerio.ispace;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Ends the update download started from the settings screen: a finished package goes to the
 * package installer; a cancelled download leaves the user on the settings screen.
 */
final class DownloadListener implements com.alnerio.ispace.download.DownloadListener {
	final SettingsFragment settingsFragment;

	DownloadListener(SettingsFragment settingsFragment) {
		this.settingsFragment = settingsFragment;
	}

	@Override
	public final void onDownloadFinished(File apkFile) {
		settingsFragment.startActivity(DownloadListener.installIntent(apkFile));
	}

	/** The package installer's intent for a downloaded package. */
	static Intent installIntent(File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	@Override
	public final void onDownloadCancelled() {
		// the progress dialog is already closed; the settings screen stays as it is
	}
}
