/*
 * Saves a new email binding: once both inputs pass validation, it updates the local account
 * detail, prepares newDetail to carry the address, and sends an account-info request with the
 * verification code.
 */
package com.alnerio.ispace;

import android.view.View;

import com.alnerio.ispace.util.FormValidator;
import com.alnerio.ispace.util.RequestBuilder;
import com.alnerio.ispace.util.UiMessages;

final class EmailSaveClickListener implements android.view.View.OnClickListener {
    EmailSaveClickListener(EmailBindActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        // The email and the six-digit code are both checked before any request.
        activity.newEmail = activity.emailInput.getText().toString();
        if(!FormValidator.isValidEmail(activity.newEmail)) {
            // A failed check shows a toast and leaves account data untouched, with nothing sent.
            UiMessages.showToast(activity, activity.getResources().getString(R.string.str_email_format_wrong));
        } else {
            String s = activity.codeInput.getText().toString();
            if(!FormValidator.isSixDigitCode(s)) {
                UiMessages.showToast(activity, activity.getResources().getString(R.string.str_authcode_format_error));
            } else {
                // The local detail gets the new address before any reply arrives.
                activity.detail.getBaseInfo().getAccountInfo().setEmail(activity.newEmail);
                EmailBindActivity.copyAccountDetail(activity.newDetail, activity.detail);
                EmailBindActivity.clearAccountDetail(activity.newDetail);
                // The email is set again after clearAccountDetail, so newDetail carries it
                // whatever the clear step removes.
                activity.newDetail.getBaseInfo().getAccountInfo().setEmail(activity.newEmail);
                // The six-digit code s goes into the request along with the session id.
                String s1 = RequestBuilder.setAccountInfo(activity.app.getSessionId(), activity.newDetail, 2, s, false);
                activity.sendCustomMessage(s1);
            }
        }
    }

    final EmailBindActivity activity;
}
