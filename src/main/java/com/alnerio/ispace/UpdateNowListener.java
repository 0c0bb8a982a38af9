package com.alnerio.ispace;

import android.content.DialogInterface;

/**
 * Accepting the update runs the same data load as the "later" choice.
 */
final class UpdateNowListener implements DialogInterface.OnClickListener
{
	final MainFragmentActivity	activity;

	UpdateNowListener(final MainFragmentActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		this.activity.loadData();
	}
}
