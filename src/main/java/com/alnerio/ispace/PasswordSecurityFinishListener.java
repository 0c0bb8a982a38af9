/*
 * Click handler that finishes PasswordSecurityActivity, returning to whatever screen lies below it
 * on the task stack.
 */
package com.alnerio.ispace;

import android.view.View;

final class PasswordSecurityFinishListener implements View.OnClickListener {
    final PasswordSecurityActivity activity;

    PasswordSecurityFinishListener(PasswordSecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
