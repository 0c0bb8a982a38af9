/*
 * Handles taps in the avatar source list. Position 0 opens the gallery image picker with request
 * code 0, position 1 opens the camera with request code 1, and any other position does nothing
 * except close the dialog. The activity receives the chosen image in its result callback, told
 * apart by these two request codes.
 */
package com.alnerio.ispace;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import com.alnerio.ispace.widget.ProgressDialog;

import java.io.File;

final class AvatarPickListener implements AdapterView.OnItemClickListener {
	final AccountSetActivity activity;
	private final ProgressDialog dialog;
	
	AvatarPickListener(AccountSetActivity activity, ProgressDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent;
		switch (position) {
		case 0:// 从相册中选
			intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			activity.startActivityForResult(intent, 0);
			break;
		case 1:// 现场拍摄
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// An output file is named for the camera only when external storage is mounted;
			// otherwise the intent carries no EXTRA_OUTPUT.
			if (AccountSetActivity.isExternalStorageMounted()) {
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "faceImage.jpg")));
			}
			activity.startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
		dialog.dismiss();
	}
	
}
