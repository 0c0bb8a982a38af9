/*
 * Cancel handler for the download progress dialog: it clears the owning task's downloading flag,
 * cancels whichever task is current, and then dismisses the dialog.
 */
package com.alnerio.ispace.download;

import android.content.DialogInterface;

final class DownloadCancelListener implements DialogInterface.OnCancelListener {
	final DownloadFileAsyncTask owner;
	
	DownloadCancelListener(final DownloadFileAsyncTask owner) {
        this.owner = owner;
    }
    
	@Override
	public final void onCancel(final DialogInterface dialog) {
		owner.downloading = false;
		if (DownloadFileAsyncTask.currentTask != null) {
			DownloadFileAsyncTask.currentTask.cancel(true);
		}
		dialog.dismiss();
	}
}
