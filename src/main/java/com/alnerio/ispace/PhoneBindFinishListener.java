/*
 * Click handler that finishes PhoneBindActivity, returning to the screen below it on the task
 * stack.
 */
package com.alnerio.ispace;

import android.view.View;

final class PhoneBindFinishListener implements View.OnClickListener {
    final PhoneBindActivity activity;

    PhoneBindFinishListener(PhoneBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
