/*
 * Click handler that finishes PushMsgDialogActivity, returning to the screen below it.
 */
package com.alnerio.ispace;

import android.view.View;

final class PushMsgCloseListener implements View.OnClickListener {
    final PushMsgDialogActivity activity;

    PushMsgCloseListener(PushMsgDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
