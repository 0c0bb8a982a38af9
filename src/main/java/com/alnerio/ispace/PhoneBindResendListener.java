/*
 * Resend handler: it requests a new auth code for the same phoneNumber, with the same arguments
 * PhoneBindSubmitListener uses, and sends it through the activity.
 */
package com.alnerio.ispace;

import android.view.View;

import com.alnerio.ispace.util.RequestBuilder;

final class PhoneBindResendListener implements View.OnClickListener {
    final PhoneBindAuthActivity activity;

    PhoneBindResendListener(PhoneBindAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        String request = RequestBuilder.getAuthCode(this.activity.app.loadAccountNumber(), 0, 3, this.activity.phoneNumber);
        this.activity.sendCustomMessage(request);
    }
}
