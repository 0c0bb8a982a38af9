/*
 * Click handler that finishes ResetPasswordActivity, returning to the screen below it on the task
 * stack.
 */
package com.alnerio.ispace;

import android.view.View;

final class ResetPasswordFinishListener implements View.OnClickListener {
    final ResetPasswordActivity activity;

    ResetPasswordFinishListener(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
