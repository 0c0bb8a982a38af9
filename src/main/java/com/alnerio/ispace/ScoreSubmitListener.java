/*
 * Submits the app rating: below two stars it shows a dialog instead of sending, and otherwise it
 * sends a grade request through the activity.
 */
package com.alnerio.ispace;

import android.view.View;

import com.alnerio.ispace.util.RequestBuilder;
import com.alnerio.ispace.widget.DialogBuilder;

final class ScoreSubmitListener implements View.OnClickListener {
    final ScoreActivity activity;

    ScoreSubmitListener(ScoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        float rating = this.activity.ratingBar.getRating();
        if (rating < 2.0f) {
            DialogBuilder builder = new DialogBuilder(this.activity);
            builder.setMessage(this.activity.getString(R.string.score_dialog_less_two_star));
            builder.create().show();
            return;
        }

        // The star count is cut to an int, e.g. 3.5 stars is sent as 3.
        String request = RequestBuilder.gradeApp(this.activity.app.loadAccountNumber(), (int) rating, null);
        this.activity.sendCustomMessage(request);
    }
}
