package com.alnerio.ispace;

import android.content.DialogInterface;

/**
 * Dismissing with "later" still loads the activity's data.
 */
final class UpdateLaterListener implements DialogInterface.OnClickListener
{
	final MainFragmentActivity	activity;

	UpdateLaterListener(final MainFragmentActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		this.activity.loadData();
	}
}
