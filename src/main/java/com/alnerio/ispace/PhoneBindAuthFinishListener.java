/*
 * Click handler that finishes PhoneBindAuthActivity, returning to whatever screen lies below it on
 * the task stack.
 */
package com.alnerio.ispace;

import android.view.View;

final class PhoneBindAuthFinishListener implements View.OnClickListener {
    final PhoneBindAuthActivity activity;

    PhoneBindAuthFinishListener(PhoneBindAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
