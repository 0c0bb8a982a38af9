/*
 * Cancelling the record rename dialog shows a cancel toast, releases the recorder, deletes the
 * recorded file if present, resets the timer label and reloads the ring list.
 */
package com.alnerio.ispace;

import android.content.DialogInterface;

import com.alnerio.ispace.rings.RingManager;
import com.alnerio.ispace.util.UiMessages;

import java.io.File;

/**
 * Cancelling the record rename dialog discards the recording too, as ConfirmDeleteListener does,
 * with a message.
 */
final class CancelDeleteListener implements DialogInterface.OnCancelListener {
	final RingtoneListFragment owner;

	CancelDeleteListener(RingtoneListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		UiMessages.showToast(owner.getActivity(), owner.getString(R.string.str_save_cancel));
		owner.recorder.release();
		File file = new File(owner.recorder.getFilePath());
		// A missing file is skipped and a failed delete is not reported; the label reset and the
		// list reload still run.
		if (file.exists()) {
			file.delete();
		}
		owner.timeText = owner.getString(R.string.record_start);
		owner.showList(RingManager.getCurrentRings());
	}
}
