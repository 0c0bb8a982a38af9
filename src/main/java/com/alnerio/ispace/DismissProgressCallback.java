/*
 * Closes the activity's progress dialog and shows the voice_in_fail toast only if the dialog is
 * still showing, so a dialog that is already closed produces no toast. Returning false lets the
 * Handler's own handleMessage run as well.
 */
package com.alnerio.ispace;

import android.os.Handler;
import android.os.Message;

import com.alnerio.ispace.util.UiMessages;

final class DismissProgressCallback implements Handler.Callback {
	final AccountSetActivity activity;
	
	DismissProgressCallback(AccountSetActivity activity) {
		this.activity = activity;
	}
	
	public final boolean handleMessage(Message msg) {
		if (activity.processDialog.isShowing()) {
			activity.processDialog.dismiss();
			UiMessages.showToast(activity, activity.getString(R.string.voice_in_fail));
		}
		return false;
	}
}
