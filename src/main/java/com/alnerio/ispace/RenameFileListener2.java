/*
 * Renames an existing ring file to the name typed in the dialog, keeping its directory and
 * extension, then refreshes the ring list. An empty name shows a toast and leaves the dialog open;
 * a name already taken shows a toast and leaves the file untouched.
 */
package com.alnerio.ispace;

import android.content.DialogInterface;
import android.widget.EditText;

import com.alnerio.ispace.rings.RingManager;
import com.alnerio.ispace.util.UiMessages;

import java.io.File;

final class RenameFileListener2 implements DialogInterface.OnClickListener
{
	final AlarmRingsActivity activity;
	RenameFileListener2(AlarmRingsActivity activity2, String filePath2,EditText input2) {
		this.activity = activity2;
		filePath = filePath2;
		input = input2;
	}
	private final String filePath;
	private final EditText input;		
	public void onClick(DialogInterface dialog, int which){
		// Example: for /x/rings/bell.mp3, oldName is bell and suffix is .mp3; a path with no dot
		// gives lastIndexOf -1 and substring throws.
		String oldName = filePath.substring(filePath.lastIndexOf("/")+1,
				filePath.lastIndexOf("."));
		String suffix = filePath.substring(filePath.lastIndexOf("."),
				filePath.length());
		String newName = input.getText().toString().trim();
		if("".equals(newName)){
			UiMessages.showToast(activity, activity.getString(R.string.str_save_notnull));
		}else{
			// Typing the current name skips the rename and only closes the dialog.
			if(!oldName.equals(newName)){			
				File newfilePath = new File(filePath.substring(0,
						filePath.lastIndexOf("/") + 1),
		        		newName + suffix);
			    File f2 = newfilePath;
			    if (f2.exists()) {
			    	UiMessages.showToast(activity, activity.getString(R.string.str_already_exists,newName));
			    }else {
			    	File oldfilePath = new File(filePath);   
			    	// Playback is paused and the player reset before renaming, so the player drops
			    	// the old file first.
			    	if(activity.playing){
			    		activity.pausePlayback();
			    	}
			        activity.mediaPlayer.reset();
			    	oldfilePath.renameTo(newfilePath);  			    	
			        AlarmRingsActivity.showSearchResult(activity, RingManager.getCurrentRings());    
			    }
			}
			dialog.dismiss();
		}
	} 
}
