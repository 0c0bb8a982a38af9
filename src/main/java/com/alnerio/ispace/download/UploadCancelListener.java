/*
 * Stops an upload when its dialog is cancelled: clears that task's run flag, cancels the current
 * static task with interruption, and dismisses the dialog.
 */
package com.alnerio.ispace.download;

import android.content.DialogInterface;

final class UploadCancelListener implements 
	DialogInterface.OnCancelListener {
	
	final FileUploadTask task;
	UploadCancelListener(FileUploadTask task) {
		this.task = task;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		task.isRunning = false;
		if (FileUploadTask.currentTask != null) {
			FileUploadTask.currentTask.cancel(true);
		}
		dialog.dismiss();
	}

}
