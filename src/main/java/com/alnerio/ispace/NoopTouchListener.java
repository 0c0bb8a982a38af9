/*
 * Touch listener that never consumes an event; returning false lets the view's normal touch
 * handling run.
 */
package com.alnerio.ispace;

import android.view.MotionEvent;
import android.view.View;

final class NoopTouchListener implements android.view.View.OnTouchListener {
    NoopTouchListener(ChatActivity activity) {
        this.activity = activity;
    }

    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }

    final ChatActivity activity;
}
