/*
 * Adapts a common-behavior object to the receiver interface; incoming messages are accepted and
 * ignored.
 */
package com.alnerio.ispace.base;

final class NetReceiverWrapper implements iSpaceNetReciverBehavior {
	
	final iSpaceNetCommonBehavior behavior;

	NetReceiverWrapper(iSpaceNetCommonBehavior behavior) {
		this.behavior = behavior;
	}

	@Override
	public final void onReciverMessage(String msg) {
	}

}
