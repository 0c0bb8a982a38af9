/*
 * Click handler that closes the city setting screen by finishing its activity without setting a
 * result here.
 */
package com.alnerio.ispace;

import android.view.View;

final class CityBackClickListener implements android.view.View.OnClickListener {
    CityBackClickListener(CitySettingActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        activity.finish();
    }

    final CitySettingActivity activity;
}
