/*
 * Closes the forgot-password screen by finishing its activity when the attached view is clicked.
 */
package com.alnerio.ispace;

import android.view.View;

final class ForgotPasswordCloseListener implements View.OnClickListener {
	final ForgotPasswordActivity owner;
	ForgotPasswordCloseListener(ForgotPasswordActivity owner2) {
		owner = owner2;
	}

	@Override
	public final void onClick(View v) {
		owner.finish();
	}
	
}
