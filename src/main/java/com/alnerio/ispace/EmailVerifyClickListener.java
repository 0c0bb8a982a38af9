package com.alnerio.ispace;

import android.view.View;

import com.alnerio.ispace.util.FormValidator;
import com.alnerio.ispace.util.RequestBuilder;
import com.alnerio.ispace.util.UiMessages;

final class EmailVerifyClickListener implements android.view.View.OnClickListener {
    EmailVerifyClickListener(EmailBindActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        // The address is read from emailInput. It must pass isValidEmail before an auth code is
        // requested; otherwise a toast is shown.
        String s = activity.emailInput.getText().toString();
        if(FormValidator.isValidEmail(s)) {
            String s1 = RequestBuilder.getAuthCode(activity.app.getSessionId(), 1, 2, s);
            activity.sendCustomMessage(s1);
        } else {
            UiMessages.showToast(activity, activity.getResources().getString(R.string.str_email_format_wrong));
        }
    }

    final EmailBindActivity activity;
}
