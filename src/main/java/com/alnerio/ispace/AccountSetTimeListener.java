/*
 * Receives date changes from the TimePicker for AccountSetActivity, but onValuesChanged ignores
 * the new month, day and year.
 */
package com.alnerio.ispace;

import com.alnerio.ispace.widget.TimePicker.DatePickerListener;

final class AccountSetTimeListener implements DatePickerListener {
    final AccountSetActivity activity;

    AccountSetTimeListener(AccountSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onValuesChanged(int monthOfYear, int dayOfMonth, int year) {
    }
}
