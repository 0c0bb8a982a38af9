/*
 * Closes a dialog about an unsaved recording. When built with true, it first deletes the
 * recorder's current file. In both cases it shows the same temporary-file-deleted message.
 */
package com.alnerio.ispace;

import android.content.DialogInterface;

import com.alnerio.ispace.util.UiMessages;

import java.io.File;

final class ChatDeleteRecordListener
implements DialogInterface.OnClickListener {
	ChatDeleteRecordListener(
			final ChatActivity chatActivity,
			final boolean b) {
		this.activity = chatActivity;
		this.deleteFile = b;
	}

	@Override
	public final void onClick(final DialogInterface dlgInterface,
			final int n) {
		if (this.deleteFile) {
			// The path is taken from the recorder at click time and is also stored as the
			// activity's localVoicePath.
			this.activity.localVoicePath = this.activity.voiceRecorder
					.getRecordPath();
			final File file = new File(
					this.activity.localVoicePath);
			if (file.exists()) {
				file.delete();
			}
			UiMessages
					.showToast(
							this.activity,
							this.activity
									.getResources()
									.getString(
											R.string.file_created_not_saved_temporary_file_deleted));
		} else {
			UiMessages
					.showToast(
							this.activity,
							this.activity
									.getResources()
									.getString(
											R.string.file_created_not_saved_temporary_file_deleted));
		}
		dlgInterface.dismiss();
	}

	/**
	 * Chosen by the caller when the dialog is built, and fixed for the listener's lifetime.
	 */
	private final boolean deleteFile;
	final ChatActivity activity;
}
