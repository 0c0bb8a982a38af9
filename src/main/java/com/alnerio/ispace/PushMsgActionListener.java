/*
 * Click handler on the push message dialog; PushMsgDialogActivity's helper is static, so it is
 * given the activity to act on.
 */
package com.alnerio.ispace;

import android.view.View;

/**
 * Hands the tap to PushMsgDialogActivity.sendShareRequest for this dialog.
 */
final class PushMsgActionListener implements View.OnClickListener {
    final PushMsgDialogActivity activity;

    PushMsgActionListener(PushMsgDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        PushMsgDialogActivity.sendShareRequest(this.activity);
    }
}
