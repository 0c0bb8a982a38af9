/*
 * Confirms a phone binding. When the entered code passes the six-digit check, it prepares the
 * account copy with the new phone, stops the resend countdown and sends a set-account-info request
 * carrying that account and the code. Otherwise it shows an incorrect-code toast and sends
 * nothing.
 */
package com.alnerio.ispace;

import android.view.View;

import com.alnerio.ispace.util.FormValidator;
import com.alnerio.ispace.util.RequestBuilder;
import com.alnerio.ispace.util.UiMessages;

final class PhoneBindAuthConfirmListener implements View.OnClickListener {
    final PhoneBindAuthActivity activity;

    PhoneBindAuthConfirmListener(PhoneBindAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        String code = this.activity.codeInput.getText().toString();
        if (FormValidator.isSixDigitCode(code)) {
            PhoneBindAuthActivity phoneBindAuthActivity = this.activity;
            // After the copy, backupAccount is reset by clearAccountFields and then given only the
            // new phone before the request is built from it.
            PhoneBindAuthActivity.copyAccount(this.activity.backupAccount, this.activity.editAccount);
            phoneBindAuthActivity = this.activity;
            PhoneBindAuthActivity.clearAccountFields(this.activity.backupAccount);
            this.activity.backupAccount.getBaseInfo().getAccountInfo().setPhone(this.activity.phoneNumber);

            // The countdown is canceled before sending, so its ticks stop rewriting the submit
            // button.
            PhoneBindAuthActivity.cancelCountdown(this.activity);
            String request = RequestBuilder.setAccountInfo(this.activity.app.loadAccountNumber(), this.activity.backupAccount, 3, code, false);
            this.activity.sendCustomMessage(request);
            return;
        }
        UiMessages.showToast(this.activity, this.activity.getResources().getString(R.string.auth_code_not_correct));
    }
}
