/*
 * Click handler that finishes the web view screen, whichever view was clicked.
 */
package com.alnerio.ispace;

import android.view.View;

final class FinishOnClickListener implements View.OnClickListener {
	final WebViewActivity activity;

	FinishOnClickListener(WebViewActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.finish();
	}
}
