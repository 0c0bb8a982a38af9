/*
 * Stop button of the recording dialog: it clears an active recording flag, stops the tick timer,
 * then opens the rename dialog so the recording can be named and kept.
 */
package com.alnerio.ispace;

import android.content.DialogInterface;

class RecordStopClickListener implements DialogInterface.OnClickListener {
	
	final RingtoneListFragment owner;
	
	RecordStopClickListener(RingtoneListFragment fragment) {
		this.owner = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (owner.recording) {
			owner.recording = false;
			owner.recorder.e();
			String file = owner.recorder.d();
		}
		owner.stopTimer();
		owner.recorder.b();
		owner.showRenameDialog();
		owner.recordDialog.dismiss();
	}
	
}
