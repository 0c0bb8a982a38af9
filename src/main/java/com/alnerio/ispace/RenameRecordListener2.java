/*
 * Saves a recording under the name typed in the dialog by moving it into an ispace/RingsRecord
 * folder under external storage, creating the folder if needed. An empty name only shows a toast;
 * any other name dismisses the dialog, resets the label and redisplays the ring list whatever the
 * rename outcome.
 */
package com.alnerio.ispace;

import android.content.DialogInterface;
import android.os.Environment;
import android.widget.EditText;

import com.alnerio.ispace.rings.RingManager;
import com.alnerio.ispace.util.UiMessages;

import java.io.File;

final class RenameRecordListener2 implements DialogInterface.OnClickListener
{
	final AlarmRingsActivity activity;
	RenameRecordListener2(AlarmRingsActivity activity2, EditText input2,String suffix2,String mRecordPath2,String recordPath2) {
		this.activity = activity2;
		input = input2;
		suffix = suffix2;
		mRecordPath = mRecordPath2;
		recordPath = recordPath2;
	}
	private final EditText input;
	private final String suffix; 
	private final String mRecordPath;
	private final String recordPath;
	public void onClick(DialogInterface dialog, int which){
		
		String newName = input.getText().toString().trim();
		if("".equals(newName)){
			UiMessages.showToast(activity, activity.getString(R.string.str_save_notnull));
		}else{
			File f = Environment.getExternalStorageDirectory(); 
			// When external storage is not writable, a fixed fallback path is used instead.
			if(f.canWrite()!=true){
				f = new File("/sdcard/sdcard");
			}
			String path = new StringBuilder(String.valueOf(f.getAbsolutePath())).append("/ispace/RingsRecord").toString();
			File dir = new File(path);
			if(!dir.exists()){
				dir.mkdirs();
			}
			File newfilePath = new File(dir,newName+suffix);
			File f2 = newfilePath;
			if (f2.exists()) {
				// If the target exists and mRecordPath ends with the new name, the recording
				// already has that name and saving counts as success; otherwise another file holds
				// the name and nothing is moved.
				if(mRecordPath.endsWith(newName)){
					UiMessages.showToastResId(activity, R.string.str_saved_ok);//当改成自己名称时
				}else{
					UiMessages.showToast(activity, activity.getString(R.string.str_already_exists,newName));
				}
			}else {
				// The file moved is recordPath, while mRecordPath is only used for the same-name
				// check above.
				File oldfilePath = new File(recordPath);   
				oldfilePath.renameTo(newfilePath);
				UiMessages.showToastResId(activity, R.string.str_saved_ok);//被改成别人的名称时				
			}
			dialog.dismiss();
			activity.label = activity.getString(2130941 + 2131228000);
			AlarmRingsActivity.showSearchResult(activity, RingManager.getCurrentRings());			
		}
	} 
}
