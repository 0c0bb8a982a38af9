/*
 * Stores the choice of the radio group in the sex field of the account being edited in
 * AccountSetActivity.
 */
package com.alnerio.ispace;

import android.widget.RadioGroup;

final class SexCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final AccountSetActivity activity;

    SexCheckedListener(AccountSetActivity accountSetActivity) {
        this.activity = accountSetActivity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // single_choice stores 0 and group_choice stores 1; any other id leaves the field
        // unchanged.
        switch (checkedId) {
            case R.id.single_choice:
                this.activity.editDetail.getBaseInfo().setSex(0);
                break;
            case R.id.group_choice:
                this.activity.editDetail.getBaseInfo().setSex(1);
                break;
            default:
                break;
        }
    }
}
