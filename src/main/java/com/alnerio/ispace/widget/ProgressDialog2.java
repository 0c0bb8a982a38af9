/*
 * A dialog that can show percent progress and fire a callback once after a delay. DialogBuilder2
 * supplies the delay, callback and progress views before show(). show() starts a HandlerThread and
 * posts one delayed message to a DialogHandler carrying the callback and this dialog, but only
 * when a callback was set and the delay is above zero. dismiss() removes that message if it is
 * still pending.
 */
package com.alnerio.ispace.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnerio.ispace.R;

public final class ProgressDialog2 extends Dialog
{
	private boolean timerEnabled = false;
	private int delay = 0;
	private Handler.Callback callback = null;
	private HandlerThread thread = null;
	private DialogHandler handler = null;
	private ProgressBar progressBar = null;
	private TextView progressText = null;
	private Context context;

  public ProgressDialog2(Context context)
  {
    super(context, R.style.iSpaceDialogStyle);
    this.context = context;
  }

  public final void setDelay(int delay)
  {
    this.delay = delay;
  }

  public final void setCallback(Handler.Callback callback) {
    this.callback = callback;
    // A null callback also switches the timer off.
    this.timerEnabled = callback != null;
  }

  public final void setProgressViews(ProgressBar progressBar, TextView progressText)
  {
    this.progressBar = progressBar;
    this.progressText = progressText;
  }

  /**
   * Only progressBar is checked, so both views must be set together or both be null, as
   * DialogBuilder2 does. E.g. 42 moves the bar to 42 and shows 42%.
   */
  public final void updateProgress(int value) {
    if (this.progressBar != null) {
      this.progressBar.setProgress(value);
      this.progressText.setText(Integer.toString(value) + "%");
    }
  }

  public final void dismiss()
  {
    super.dismiss();
    // The message from obtainMessage() has what 0, so this drops it if it has not run yet.
    if (this.handler != null)
      this.handler.removeMessages(0);
  }

  public final void show()
  {
    if (this.context == null) {
      return;
    }
    getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    super.show();
    // The handler runs on the new thread's looper, not on the main one.
    if ((this.timerEnabled) && (this.delay > 0))
    {
      this.thread = new HandlerThread("dialog show thread");
      this.thread.start();
      this.handler = new DialogHandler(this.thread.getLooper(), this.callback, this);
      Message msg = this.handler.obtainMessage();
      this.handler.sendMessageDelayed(msg, this.delay);
    }
  }
}
