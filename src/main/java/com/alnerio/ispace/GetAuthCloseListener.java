/*
 * Closes the auth code screen by finishing its activity when the attached view is clicked.
 */
package com.alnerio.ispace;

import android.view.View;

/**
 * 关闭页面事件监听器
 *
 */
final class GetAuthCloseListener implements View.OnClickListener {
	final GetAuthCodeActivity owner;
	
	GetAuthCloseListener(GetAuthCodeActivity owner2) {
		owner = owner2;
	}
	@Override
	public final void onClick(final View v) {
		owner.finish();
	}

}
