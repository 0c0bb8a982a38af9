/*
 * Click handler that finishes PasswordModifyActivity, returning to whatever screen lies below it
 * on the task stack.
 */
package com.alnerio.ispace;

import android.view.View;

final class PasswordModifyFinishListener implements View.OnClickListener {
    final PasswordModifyActivity activity;

    PasswordModifyFinishListener(PasswordModifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
