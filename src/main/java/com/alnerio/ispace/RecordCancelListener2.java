/*
 * Shows a cancel toast, stops the recorder only if recording is active, resets the tick timer,
 * then resets and releases the recorder before deleting its output file.
 */
package com.alnerio.ispace;

import android.content.DialogInterface;

import com.alnerio.ispace.util.UiMessages;

import java.io.File;

// Cancelling the recording dialog stops the recorder and discards the recorded file
final class RecordCancelListener2 implements DialogInterface.OnCancelListener
{
	final AlarmRingsActivity activity;
	RecordCancelListener2(AlarmRingsActivity activity) {
		this.activity = activity;
	}
	public void onCancel(DialogInterface dialog) {
		UiMessages.showToast(activity, activity.getString(R.string.str_record_cancel));
		if(activity.recording){
			activity.recording = false;
			activity.recorder.stop();
			String log = "record***:" + activity.recorder.getFilePath();
		}
		AlarmRingsActivity.resetTickTimer(activity);
		// Reset and release run after the optional stop, so the recorder is released whether or
		// not recording was active.
		activity.recorder.reset();
		activity.recorder.release();	
		File file = new File(activity.recorder.getFilePath());
		if (file.exists()) {
			file.delete();
		}
	}
}
