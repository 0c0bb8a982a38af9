/*
 * Click handler that finishes the ShareActivity it was built with, closing that screen.
 */
package com.alnerio.ispace;

import android.view.View;

final class ShareCloseListener implements View.OnClickListener {
	final ShareActivity activity;

	ShareCloseListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
