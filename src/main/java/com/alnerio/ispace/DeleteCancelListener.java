/*
 * When the save dialog is cancelled, shows a cancel toast, releases the activity's recorder,
 * deletes the file at the recorder's path if it exists, resets the activity label and redisplays
 * the current rings from RingManager.
 */
package com.alnerio.ispace;

import android.content.DialogInterface;

import com.alnerio.ispace.rings.RingManager;
import com.alnerio.ispace.util.UiMessages;

import java.io.File;

final class DeleteCancelListener implements DialogInterface.OnCancelListener
{
	final AlarmRingsActivity activity;
	DeleteCancelListener(AlarmRingsActivity activity) {
		this.activity = activity;
	}
	public void onCancel(DialogInterface dialog) {
		UiMessages.showToast(activity, activity.getString(R.string.str_save_cancel));
		activity.recorder.release();
		File file = new File(activity.recorder.getFilePath());
		if (file.exists()) {
			file.delete();
		}	
		activity.label = activity.getString(R.string.str_record_init_time);
		AlarmRingsActivity.showSearchResult(activity, RingManager.getCurrentRings());
	}
}
