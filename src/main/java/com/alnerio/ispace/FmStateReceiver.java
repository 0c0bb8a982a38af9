/*
 * Broadcast receiver, registered by MainPagerFragment, that passes two FM update actions to the
 * FmFragment stored at pages[2]. A state update is passed on only when its dev_sn extra matches
 * the current device ID, ignoring case; an info update always makes that page rebind its device.
 */
package com.alnerio.ispace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class FmStateReceiver extends BroadcastReceiver {

	final MainPagerFragment pager;

	private FmStateReceiver(MainPagerFragment pager) {
		super();
		this.pager = pager;
	}

	@Override
	public void onReceive(Context context, Intent data) {
		String action = data.getAction();
		if (action.equals("com.alnerio.ispace.update.fmstate")) {
			// A missing state extra becomes 0.
			int fmState = data.getIntExtra("state", 0);
			String devSn = data.getStringExtra("dev_sn");
			data.getStringExtra("chanle");
			FmFragment fg = (FmFragment) this.pager.pages[2];
			if (devSn.equalsIgnoreCase(this.pager.app.getCurrentDevice().getDeviceID())) {
				fg.handlePlayStateChange(fmState);
			}
		} else if (action.equals("com.alnerio.ispace.update.fminfo")) {
			FmFragment fg = (FmFragment) this.pager.pages[2];
			fg.bindDevice();
		}
	}

	/* synthetic */ FmStateReceiver(MainPagerFragment pager,byte b) {
		this(pager);
	}
}
