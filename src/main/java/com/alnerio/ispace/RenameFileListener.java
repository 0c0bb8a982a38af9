package com.alnerio.ispace;

import android.content.DialogInterface;
import android.widget.EditText;

import com.alnerio.ispace.rings.RingManager;
import com.alnerio.ispace.util.UiMessages;

import java.io.File;

/**
 * RingtoneListFragment's twin of RenameFileListener2: renames the ring file in its own folder,
 * keeping the extension, and reloads the list. An empty name only shows a message; an existing
 * target is never overwritten.
 */
final class RenameFileListener implements DialogInterface.OnClickListener {
	final RingtoneListFragment owner;
	private final String filePath;
	private final EditText input;

	RenameFileListener(RingtoneListFragment owner, String filePath, EditText input) {
		this.owner = owner;
		this.filePath = filePath;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// "/r/song.mp3" gives "song" and ".mp3".
		String oldName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf("."));
		String suffix = filePath.substring(filePath.lastIndexOf("."), filePath.length());
		String newName = input.getText().toString().trim();
		if ("".equals(newName)) {
			UiMessages.showToast(owner.getActivity(), owner.getString(R.string.enter_name_prompt));
		} else {
			if (!oldName.equals(newName)) {
				File newFile = new File(filePath.substring(0, filePath.lastIndexOf("/") + 1), newName + suffix);
				if (newFile.exists()) {
					UiMessages.showToast(owner.getActivity(), owner.getString(R.string.duplicate_name, newName));
				} else {
					if (owner.app.isDialogShown()) {
						owner.pausePlayback();
					}
					owner.player.reset();
					new File(filePath).renameTo(newFile);
					owner.showList(RingManager.getCurrentRings());
				}
			}
			dialog.dismiss();
		}
	}
}
