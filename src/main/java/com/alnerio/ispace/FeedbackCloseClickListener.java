/*
 * Click handler that closes the feedback screen by finishing its activity.
 */
package com.alnerio.ispace;

import android.view.View;

final class FeedbackCloseClickListener implements android.view.View.OnClickListener {
    FeedbackCloseClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        activity.finish();
    }

    final FeedbackActivity activity;
}
