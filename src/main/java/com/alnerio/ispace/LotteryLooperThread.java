/*
 * Runs a background message loop for the scratch view and installs its percentage handler on it.
 */
package com.alnerio.ispace;

import android.os.Looper;

final class LotteryLooperThread extends Thread
{
	final LotteryView	view;

	public LotteryLooperThread(final LotteryView view)
	{
		this.view = view;
	}

	public final void run()
	{
		super.run();

		Looper.prepare();

		// The handler is created after Looper.prepare, so it binds to this thread's looper.
		// Creating it earlier would throw.
		this.view.messageHandler = new ScratchPercentHandler(this);

		Looper.loop();
	}
}
