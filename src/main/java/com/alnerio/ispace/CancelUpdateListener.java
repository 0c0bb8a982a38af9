/*
 * Dismisses the update prompt without doing anything else; no update or data load follows.
 */
package com.alnerio.ispace;

import android.content.DialogInterface;

final class CancelUpdateListener implements DialogInterface.OnClickListener
{
	final MainFragmentActivity	activity;

	CancelUpdateListener(final MainFragmentActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
