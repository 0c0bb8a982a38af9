/*
 * Handler that dismisses its dialog when a message reaches handleMessage, running on the looper
 * passed in.
 */
package com.alnerio.ispace.widget;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class DialogHandler extends Handler {
    private Dialog dialog;

    public DialogHandler() {
        super();
    }

    public DialogHandler(Looper looper, Callback callback, Dialog dialog) {
        super(looper, callback);
        this.dialog = dialog;
    }

    @Override
    public final void handleMessage(Message msg) {
        System.out.println("DialogHandler --!");
        super.handleMessage(msg);
        // Any message closes the dialog, whatever its what value.
        dialog.dismiss(); // 关闭dialog
    }

}
