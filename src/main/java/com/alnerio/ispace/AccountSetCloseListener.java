/*
 * Click handler that closes the AccountSetActivity it was built with by calling finish whenever
 * the bound view is tapped.
 */
package com.alnerio.ispace;

import android.view.View;

final class AccountSetCloseListener implements View.OnClickListener {
	final AccountSetActivity activity;

	AccountSetCloseListener(AccountSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
