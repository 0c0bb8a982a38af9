/*
 * Click handler that finishes PayResultActivity, returning to the screen below it on the task
 * stack.
 */
package com.alnerio.ispace;

import android.view.View;

final class PayResultFinishListener implements View.OnClickListener {
    final PayResultActivity activity;

    PayResultFinishListener(PayResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
