/*
 * Forwards a tap on a row of the about screen's list to the activity, which opens the help page
 * chosen by that row's position.
 */
package com.alnerio.ispace;

import android.view.View;
import android.widget.AdapterView;

final class AboutItemClickListener
implements AdapterView.OnItemClickListener {
	AboutItemClickListener(final AboutActivity aboutActivity) {
		this.activity = aboutActivity;
	}

	@Override
	public final void onItemClick(final AdapterView adapterView,
			final View view, final int n,
			final long n2) {
		this.activity.openHelpPage(n);
	}

	final AboutActivity activity;

}
