/*
 * OK button of the rename dialog shown after a recording. An empty name discards the recording.
 * Otherwise the recording at the temporary path is moved into ispace/RingsRecord on external
 * storage, named with the typed text plus the original extension. In every case it then resets the
 * timer label to the start text, rebuilds the ringtone list and dismisses the dialog.
 */
package com.alnerio.ispace;

import android.content.DialogInterface;
import android.os.Environment;
import android.widget.EditText;

import com.alnerio.ispace.rings.RingManager;
import com.alnerio.ispace.util.UiMessages;

import java.io.File;

class RenameRecordListener implements DialogInterface.OnClickListener {
	
	final RingtoneListFragment owner;
	private final EditText nameEditText;	
	private final String extension;
	private final String originalName;
	private final String tempPath;
	
	RenameRecordListener(RingtoneListFragment fragment, EditText inputEditText,
			String extension, String strNewName, String filePath) {
		this.owner = fragment;
		this.nameEditText = inputEditText;
		this.extension = extension;
		this.originalName = strNewName;
		this.tempPath = filePath;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String newName = nameEditText.getText().toString().trim();
		// Because of the trim, whitespace-only input counts as empty, so the recording is deleted
		// rather than saved without a name.
		if ("".equals(newName)) {
			UiMessages.showToast(owner.getActivity(), owner.getString(R.string.enter_name_prompt));
			owner.recorder.c();
			File f = new File(owner.recorder.d());
			if (f.exists()) {
				f.delete();
			}
		} 
		else {
			File ext = Environment.getExternalStorageDirectory();
			File extFile = null;
			// If the external storage root is not writable, a fixed path is used as the base
			// instead.
			if (!ext.canWrite()) {
				extFile = new File("/sdcard/sdcard");
			}
			else {
				extFile = ext;
			}
			File destPath = new File(extFile.getAbsolutePath() + "/ispace/RingsRecord");
			if (!destPath.exists()) {
				destPath.mkdirs();
			}
			File renamedFile = new File(destPath, newName + this.extension);
			// When a file with that name already exists, nothing is moved. If the original name
			// ends with the typed name (the user kept it), this counts as saved; otherwise a
			// duplicate-name message is shown.
			if (renamedFile.exists()) {
				if (this.originalName.endsWith(newName)) {
					UiMessages.showToastResId(owner.getActivity(), R.string.save_record_completed);
				}
				else {
					String message = owner.getString(R.string.duplicate_name, newName);
					UiMessages.showToast(owner.getActivity(), message);
				}
			}
			else {
				// If renameTo returns false, no message is shown and the file stays at its
				// temporary path.
				if (new File(tempPath)
						.renameTo(renamedFile)) {
					UiMessages.showToastResId(owner.getActivity(), R.string.save_record_completed);
				}
			}
		}
		owner.timeText = owner.getString(R.string.record_start);
		owner.showList(RingManager.getCurrentRings());
		dialog.dismiss();
	}
	
}
