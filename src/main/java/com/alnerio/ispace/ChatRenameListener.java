/*
 * Saves a recording under the name typed in the dialog. An empty trimmed name only shows a
 * message. Otherwise the file at oldPath is copied into an ispace/RingsRecord folder on external
 * storage, named with the typed name plus the suffix. The dialog is then closed and a voice-list
 * update broadcast is sent. When deleteOld is set, the recorder's current file is also removed.
 */
package com.alnerio.ispace;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import com.alnerio.ispace.util.UiMessages;

import java.io.File;

final class ChatRenameListener
implements DialogInterface.OnClickListener {
	ChatRenameListener(
			final ChatActivity chatActivity,
			final EditText editText, final String str,
			final String value, final boolean b) {
		this.activity = chatActivity;
		this.nameInput = editText;
		this.suffix = str;
		this.oldPath = value;
		this.deleteOld = b;
	}

	@Override
	public final void onClick(final DialogInterface dlgInterface,
			final int n) {
		final String trim = this.nameInput.getText()
				.toString().trim();
		final StringBuilder sb = new StringBuilder();
		sb.append("newname=").append(trim).append(this.suffix);
		sb.toString();
		// Whitespace is trimmed first, so a name of only spaces is rejected and the method returns
		// before dismiss is called.
		if ("".equals(trim)) {
			UiMessages.showToast(this.activity,
					this.activity.getString(R.string.file_not_empty));
			return;
		}
		File file = Environment.getExternalStorageDirectory();
		// When the external storage root is not writable, /sdcard/sdcard is used as the root
		// instead.
		if (!file.canWrite()) {
			file = new File("/sdcard/sdcard");
		}
		final StringBuilder dirBuilder = new StringBuilder();
		dirBuilder.append(file.getAbsolutePath()).append(
                "/ispace/RingsRecord");
		final File dirFile = new File(
				dirBuilder.toString());
		// mkdirs also creates any missing parent folders of ispace/RingsRecord.
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		final String suffix = this.suffix;
		final StringBuilder fileBuilder = new StringBuilder();
		// For example, the name "wake" with the suffix ".amr" becomes wake.amr in that folder.
		fileBuilder.append(trim).append(suffix);
		final File renamedFile = new File(dirFile,
				fileBuilder.toString());
		ChatActivity
				.copyFile(
						this.oldPath,
						renamedFile
								.getAbsolutePath());
		dlgInterface.dismiss();
		Intent intent_update_list = null;
		// Both branches send the same broadcast and show the same message. Only deleteOld also
		// deletes the file at the recorder's current path, which is read again here and need not
		// equal oldPath.
		if (this.deleteOld) {
			intent_update_list = new Intent(
					"com.android.update.voicelist");
			this.activity.sendBroadcast(intent_update_list);
			this.activity.localVoicePath = this.activity.voiceRecorder
					.getRecordPath();
			final File oldFile = new File(
					this.activity.localVoicePath);
			if (oldFile.exists()) {
				oldFile.delete();
			}
			UiMessages
					.showToast(
							this.activity,
							this.activity
									.getResources()
									.getString(
											R.string.file_created_successfully_and_deleted_the_old));
		} else {
			intent_update_list = new Intent(
					"com.android.update.voicelist");
			this.activity.sendBroadcast(intent_update_list);
			UiMessages
					.showToast(
							this.activity,
							this.activity
							.getResources()
							.getString(
									R.string.file_created_successfully_and_deleted_the_old));
		}
	}

	/**
	 * Read at click time, so the text in the field when the button is pressed is the name used.
	 */
	private final EditText nameInput;
	private final String suffix;
	private final String oldPath;
	private final boolean deleteOld;
	final ChatActivity activity;
}
