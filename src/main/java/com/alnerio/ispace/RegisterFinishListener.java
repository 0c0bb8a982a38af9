/*
 * Click handler that finishes RegisterActivity, returning to the screen below it.
 */
package com.alnerio.ispace;

import android.view.View;

final class RegisterFinishListener implements View.OnClickListener {
    final RegisterActivity activity;

    RegisterFinishListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
