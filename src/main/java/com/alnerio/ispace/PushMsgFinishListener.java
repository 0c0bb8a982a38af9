/*
 * Click handler that finishes PushMsgDialogActivity, returning to the screen below it.
 */
package com.alnerio.ispace;

import android.view.View;

final class PushMsgFinishListener implements View.OnClickListener {
    final PushMsgDialogActivity activity;

    PushMsgFinishListener(PushMsgDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
