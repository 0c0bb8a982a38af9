/*
 * Handles countdown ticks for PhoneBindAuthActivity on the handler's thread. Each what=1 message
 * lowers countdown by one and shows the remaining whole units on the submit button. Once these
 * reach zero, it restores the resend label, makes the button clickable again and cancels the
 * countdown.
 */
package com.alnerio.ispace;

import android.os.Handler;
import android.os.Message;

final class PhoneBindCountdownHandler extends Handler {
    final PhoneBindAuthActivity activity;

    PhoneBindCountdownHandler(PhoneBindAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            PhoneBindAuthActivity phoneBindAuthActivity = this.activity;
            phoneBindAuthActivity.countdown -= 1;
            // The shown seconds are countdown over 10 after the decrement, e.g. 95 shows 09s and
            // 100 shows 10s; any value below 10 gives 0 and ends the countdown.
            int intCountdownVal = (int) (this.activity.countdown / 10);
            if (intCountdownVal > 0) {
                String countdownText = new StringBuilder(String.valueOf(intCountdownVal)).toString();
                this.activity.submitButton.setText(new StringBuilder(String.valueOf(intCountdownVal <= 9 ? "0" + intCountdownVal : countdownText)).append("s").toString());
                break;
            }

            this.activity.submitButton.setText(R.string.phone_bind_auth_resend_button_normal);
            this.activity.submitButton.setClickable(true);
            PhoneBindAuthActivity.cancelCountdown(this.activity);
            break;
        default:
            break;
        }

        super.handleMessage(msg);
    }
}
