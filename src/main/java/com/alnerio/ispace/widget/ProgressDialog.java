/*
 * Dialog with a transparent window that can show a percentage on caller-supplied progress views
 * and can dismiss itself after a delay. The setters configure the timeout, delay and callback
 * before show. When the timeout is on and the delay positive, show starts a HandlerThread whose
 * DialogHandler dismisses the dialog after the delay. dismiss cancels the pending message and
 * stops that thread.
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

public final class ProgressDialog extends Dialog {
    private boolean timeoutEnabled;
    private boolean finished;
    private int delay;
    /**
     * Passed to the DialogHandler; under Handler dispatch, a callback returning true consumes the
     * message, so the dialog is then not dismissed.
     */
    private Handler.Callback callback;
    private HandlerThread handlerThread;
    private DialogHandler handler;
    private Context context;

    private ProgressBar progressBar;
    private TextView progressText;

    public ProgressDialog(Context context) {
        super(context, R.style.CustomDialogStyle);
        timeoutEnabled = false;
        finished = false;
        delay = 0;
        callback = null;
        handlerThread = null;
        handler = null;

        progressBar = null;
        progressText = null;
        this.context = context;
    }

    public final void setDelay(int delay) {
        this.delay = delay;
    }

    public final void setCallback(Handler.Callback callback) {
        this.callback = callback;
    }

    public final void setProgressViews(ProgressBar progressBar, TextView progressText) {
        this.progressBar = progressBar;
        this.progressText = progressText;
    }

    public final void setTimeoutEnabled(boolean timeoutEnabled) {
        this.timeoutEnabled = timeoutEnabled;
    }

    public final void setProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
            // Both views come from setProgressViews; 42 shows as 42%.
            progressText.setText(Integer.toString(progress) + "%");
        }
    }

    public final void setFinished(boolean finished) {
        this.finished = finished;
    }

    /**
     * If a Handler is being used to automatically remove the dialog after a
     * delay it should be removed now.
     */
    @Override
    public final void dismiss() {
        super.dismiss();
        if (handler != null) {
            // Removes what 0, the code of the message built by obtainMessage in show, so a manual
            // dismiss cancels the timed one.
            handler.removeMessages(0);
        }
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
    }

    @Override
    public final void show() {
        // With a null context, show does nothing at all.
        if (context != null) {
            this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            super.show();
            if (this.timeoutEnabled && this.delay > 0) {
                // An earlier timer thread is stopped, so repeated show calls keep only one pending
                // timeout.
                if (this.handlerThread != null) {
                    this.handlerThread.quit();
                }
                this.handlerThread = new HandlerThread("dialog show thread");
                this.handlerThread.start();
                this.handler = new DialogHandler(this.handlerThread.getLooper(), this.callback, this);
                final Message message = this.handler.obtainMessage();
                // The delay is in milliseconds.
                this.handler.sendMessageDelayed(message, this.delay);
            }
        }
    }
}
