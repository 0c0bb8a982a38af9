/*
 * Dialog click listener that dismisses the clicked dialog, whatever button was pressed; the stored
 * activity is not used.
 */
package com.alnerio.ispace;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	
	final AccountSetActivity activity;
	
	DismissClickListener(AccountSetActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
	
}
