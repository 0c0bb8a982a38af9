/*
 * Runs when the recording dialog is cancelled: it shows a cancelled toast, stops an active
 * recording and the tick timer through the owning fragment, then deletes the file at recorder.d()
 * so nothing from this recording is kept.
 */
package com.alnerio.ispace;

import android.content.DialogInterface;

import com.alnerio.ispace.util.UiMessages;

import java.io.File;

class RecordCancelListener implements DialogInterface.OnCancelListener {
	
	final RingtoneListFragment owner;
	
	RecordCancelListener(RingtoneListFragment fragment) {
		this.owner = fragment;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		UiMessages.showToast(owner.getActivity(), owner.getString(R.string.record_cancelled));
		if (owner.recording) {
			owner.recording = false;
			owner.recorder.e();
			String file = owner.recorder.d();
		}
		owner.stopTimer();
		owner.recorder.b();
		owner.recorder.c();
		File f = new File(owner.recorder.d());
		if (f.exists()) {
			f.delete();
		}
	}
	
}
