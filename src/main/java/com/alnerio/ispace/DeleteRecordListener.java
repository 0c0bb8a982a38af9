/*
 * Dialog button handler that discards the current recording: it releases the recorder, deletes its
 * file if present, dismisses the dialog, resets the label and redisplays the current rings.
 */
package com.alnerio.ispace;

import android.content.DialogInterface;

import com.alnerio.ispace.rings.RingManager;

import java.io.File;

final class DeleteRecordListener implements DialogInterface.OnClickListener
{
	final AlarmRingsActivity activity;
	DeleteRecordListener(AlarmRingsActivity activity) {
		this.activity = activity;
	}
	public void onClick(DialogInterface dialog, int which){
		activity.recorder.release();
		File file = new File(activity.recorder.getFilePath());
		if (file.exists()) {
			file.delete();
		}	
		dialog.dismiss();
		activity.label = activity.getString(R.string.str_record_init_time);
		AlarmRingsActivity.showSearchResult(activity, RingManager.getCurrentRings());
	}
}
