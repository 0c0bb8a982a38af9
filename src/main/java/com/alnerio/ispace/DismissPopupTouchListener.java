/*
 * Closes the activity's time popup when a touch lands outside it.
 */
package com.alnerio.ispace;

import android.view.MotionEvent;
import android.view.View;

final class DismissPopupTouchListener implements android.view.View.OnTouchListener {
    DismissPopupTouchListener(ChatActivity activity) {
        this.activity = activity;
    }

    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Action 4 is MotionEvent.ACTION_OUTSIDE; that touch is consumed by returning true, and
        // every other touch is passed on with false.
        if(activity.timePopup != null && motionEvent.getAction() == 4) {
            activity.timePopup.dismiss();
            return true;
        } else {
            return false;
        }
    }

    final ChatActivity activity;
}
