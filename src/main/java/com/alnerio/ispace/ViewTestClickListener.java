/*
 * Test click handler: each click builds a new dialog from DialogBuilder on the test activity,
 * showing a fixed message with no buttons set.
 */
package com.alnerio.ispace;

import android.view.View;

import com.alnerio.ispace.widget.DialogBuilder;

final class ViewTestClickListener implements View.OnClickListener {

    final ViewTestActivity activity;

    ViewTestClickListener(ViewTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        DialogBuilder b = new DialogBuilder(activity);
        b.setMessage("clock on click!");
        b.create().show();
    }
}
