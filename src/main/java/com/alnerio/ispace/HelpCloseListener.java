/*
 * Closes the help screen by finishing its activity when the attached view is clicked.
 */
package com.alnerio.ispace;

import android.view.View;

/**
 * 关闭页面事件监听器
 *
 */
final class HelpCloseListener implements View.OnClickListener {
	final HelpActivity owner;
	
	HelpCloseListener(HelpActivity owner2) {
		owner = owner2;
	}

	@Override
	public final void onClick(final View v) {
		owner.finish();
	}

}
