/*
 * Closes the fragment's popup menu for a touch whose action code is 4.
 */
package com.alnerio.ispace;

import android.view.MotionEvent;
import android.view.View;

final class PopupTouchListener implements View.OnTouchListener {
    final HomeFragment fragment;

    PopupTouchListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // The event is consumed only when the menu was actually dismissed; other touches pass
        // through.
        boolean flag = false;
        if ((this.fragment.popupMenu != null) && (motionEvent.getAction() == 4)) {
            this.fragment.popupMenu.dismiss();
            flag = true;
        }
        return flag;
    }
}
