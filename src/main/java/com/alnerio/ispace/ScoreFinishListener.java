/*
 * Click handler that finishes ScoreActivity, returning to the screen below it.
 */
package com.alnerio.ispace;

import android.view.View;

final class ScoreFinishListener implements View.OnClickListener {
    final ScoreActivity activity;

    ScoreFinishListener(ScoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
