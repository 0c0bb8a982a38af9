/*
 * Click handler that closes the email binding screen by finishing the activity, with no result set
 * here.
 */
package com.alnerio.ispace;

import android.view.View;

final class EmailBindCloseListener implements android.view.View.OnClickListener {
    EmailBindCloseListener(EmailBindActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        activity.finish();
    }

    final EmailBindActivity activity;
}
