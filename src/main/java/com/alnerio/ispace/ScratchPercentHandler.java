/*
 * Measures how much of the scratch mask has been cleared, on the view's looper thread. Each
 * message carries the touch count at the moment it was sent. Only the message matching the latest
 * count triggers a pixel copy and a count of the transparent pixels. At 50% or more cleared, the
 * view is told it is finished and a message 0 is sent to its resultHandler.
 */
package com.alnerio.ispace;

import android.os.Handler;
import android.os.Message;

final class ScratchPercentHandler extends Handler
{
	final LotteryLooperThread	thread;

	ScratchPercentHandler(final LotteryLooperThread thread)
	{
		this.thread = thread;
	}

	public final void dispatchMessage(Message msg)
	{
		super.dispatchMessage(msg);

		// msg.obj must be an Integer, or the cast throws.
		int putCount = ((Integer)msg.obj).intValue();

		// Messages from earlier touches no longer match touchCount and are skipped, so a burst of
		// touches leads to a single scan.
		if (putCount == this.thread.view.touchCount)
		{
			// The lock on the mask bitmap is held only while the pixels are copied.
			synchronized (this.thread.view.maskBitmap)
			{
				if (this.thread.view.lotteryNumbers == null)
				{
					// The array is allocated once, sized to the mask's width times height, and
					// reused for every scan.
					this.thread.view.lotteryNumbers = new int[this.thread.view.maskBitmap.getWidth() * this.thread.view.maskBitmap.getHeight()];
				}

				this.thread.view.maskBitmap.getPixels(this.thread.view.lotteryNumbers, 0, this.thread.view.width, 0, 0, this.thread.view.width, this.thread.view.height);
			}
			int count = 0;

			// fully transparent pixels are the scratched-off ones
			for (int i = 0; i < this.thread.view.lotteryNumbers.length; i ++)
				if (this.thread.view.lotteryNumbers[i] == 0)
					count ++;

			// For example, a 200x100 mask has 20000 pixels. If 10000 of them are 0, the ratio is
			// 0.5, which reaches the 50 threshold below.
			this.thread.view.lottery.setScratchPercentage((double)count / (double)this.thread.view.lotteryNumbers.length);

			if (this.thread.view.lottery.getScratchPercentage() * 100.0D >= 50.0D)
			{

				this.thread.view.onFinished();

				this.thread.view.resultHandler.obtainMessage(0).sendToTarget();
			}

			String msg2 = "百分比:" + this.thread.view.lottery.getScratchPercentage() * 100.0D;
		}
	}
}
