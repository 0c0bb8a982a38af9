/*
 * Default push listener that does nothing: every callback is empty, isUIExist always reports false
 * and getUIIntent returns null, so a manager using it produces no visible effect.
 */
package com.alnerio.ispace.base;

import android.content.Intent;

final class NoOpPushMsgListener implements iSpaceOnReciverPushMsgListener {
	final iSpacePushMsgManager manager;

	NoOpPushMsgListener(iSpacePushMsgManager manager) {
		this.manager = manager;
	}

	@Override
	public final Intent getUIIntent(iSpacePushMessageInfo msg) {
		new Intent();
		return null;
	}

	@Override
	public final boolean isUIExist(iSpacePushMessageInfo msg) {
		return false;
	}

	@Override
	public final void showNotifacation(iSpacePushMessageInfo msg) {

	}

	@Override
	public final void updateDataBase(iSpacePushMessageInfo msg) {

	}

	@Override
	public final void updateUI(iSpacePushMessageInfo msg) {

	}
	
}
