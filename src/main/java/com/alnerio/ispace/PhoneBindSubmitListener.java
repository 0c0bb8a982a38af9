/*
 * Submit handler for the phone-bind form. It stores the typed number on the activity and, if
 * FormValidator accepts it, sends an auth-code request for that number; otherwise it shows an
 * invalid-phone toast.
 */
package com.alnerio.ispace;

import android.view.View;

import com.alnerio.ispace.util.FormValidator;
import com.alnerio.ispace.util.RequestBuilder;
import com.alnerio.ispace.util.UiMessages;

final class PhoneBindSubmitListener implements View.OnClickListener {
    final PhoneBindActivity activity;

    PhoneBindSubmitListener(PhoneBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Stored before validation, so PhoneBindResultListener later reads this same field even
        // though a failed check leaves it set.
        this.activity.phoneNumber = this.activity.phoneInput.getText().toString();
        if (FormValidator.isValidPhone(this.activity.phoneNumber)) {
            String request = RequestBuilder.getAuthCode(this.activity.app.loadAccountNumber(), 0, 3, this.activity.phoneNumber);
            this.activity.sendCustomMessage(request);
            return;
        }
        
        UiMessages.showToast(this.activity, this.activity.getResources().getString(R.string.phone_bind_failed_invalid_phone));
    }
}
