package com.alnerio.ispace;

import android.content.DialogInterface;

import com.alnerio.ispace.rings.RingManager;

import java.io.File;

/**
 * Negative button of the record rename dialog: discards the recording, then reloads the list.
 */
final class ConfirmDeleteListener implements DialogInterface.OnClickListener {
	final RingtoneListFragment owner;

	ConfirmDeleteListener(RingtoneListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.recorder.release();
		File file = new File(owner.recorder.getFilePath());
		if (file.exists()) {
			file.delete();
		}
		dialog.dismiss();
		owner.timeText = owner.getString(R.string.record_start);
		owner.showList(RingManager.getCurrentRings());
	}
}
