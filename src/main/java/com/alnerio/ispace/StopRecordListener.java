/*
 * Stops the recorder only while recording, then always stops ticking, releases the recorder, asks
 * for a name for the recording and closes the wait dialog. The release happens even when nothing
 * was recording.
 */
package com.alnerio.ispace;

import android.content.DialogInterface;

final class StopRecordListener implements DialogInterface.OnClickListener {
	final AlarmRingsActivity activity;
	
	StopRecordListener(AlarmRingsActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		if (activity.recording) {
			activity.recording = false;
			activity.recorder.stop();
			String path = activity.recorder.getFilePath();
		}
		
		activity.stopTicking();
		activity.recorder.release();
		activity.showRenameRecordDialog();
		activity.waitDialog.dismiss();
	}
}
