/*
 * Deletes the voice recorder's current recording file, if a file exists at its path, and then
 * closes the dialog.
 */
package com.alnerio.ispace;

import android.content.DialogInterface;

import java.io.File;

final class ChatDeleteFileListener
implements DialogInterface.OnClickListener {
	ChatDeleteFileListener(
			final ChatActivity chatActivity) {
		this.activity = chatActivity;
	}

	@Override
	public final void onClick(final DialogInterface dlgInterface,
			final int n) {
		// The path is read again from the recorder at click time and is also saved as the
		// activity's localVoicePath.
		this.activity.localVoicePath = this.activity.voiceRecorder
				.getRecordPath();
		final File file = new File(
				this.activity.localVoicePath);
		if (file.exists()) {
			file.delete();
		}
		dlgInterface.dismiss();
	}

	final ChatActivity activity;

}
