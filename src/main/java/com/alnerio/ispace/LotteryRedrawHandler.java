/*
 * On message 0, clears the scratch mask, redraws the view and notifies the finished listener with
 * the view's bgStyle. All other message codes are ignored.
 */
package com.alnerio.ispace;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

final class LotteryRedrawHandler extends Handler
{
	final LotteryView	view;

	LotteryRedrawHandler(final LotteryView view)
	{
		this.view = view;
	}

	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case 0:
				// A newly created bitmap is fully transparent, so swapping it in wipes the whole
				// mask. The canvas is pointed at the new bitmap so later drawing lands there.
				this.view.maskBitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_4444);
				this.view.maskCanvas.setBitmap(view.maskBitmap);
				this.view.invalidate();

				if (this.view.listener != null)
					view.listener.onFinished(view.bgStyle);

				break;

			default:

		}
	}
}
