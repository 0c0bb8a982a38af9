/*
 * Dialog button handler that ends the phone-bind screen with result code -1 (Activity.RESULT_OK)
 * and the bound number under the extra key newNumber.
 */
package com.alnerio.ispace;

import android.content.DialogInterface;
import android.content.Intent;

final class PhoneBindResultListener implements DialogInterface.OnClickListener {
    final PhoneBindActivity activity;

    PhoneBindResultListener(PhoneBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent result = new Intent();
        result.putExtra("newNumber", this.activity.phoneNumber);
        this.activity.setResult(-1, result);
        this.activity.finish();
    }
}
