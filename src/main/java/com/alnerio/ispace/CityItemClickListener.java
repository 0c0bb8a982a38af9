/*
 * Returns the tapped city to the caller: it reads radioButtonText from the cityItems row at the
 * clicked position, puts it in the selectedCity extra, sets RESULT_OK (-1) and finishes.
 */
package com.alnerio.ispace;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

final class CityItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    CityItemClickListener(CitySettingActivity activity) {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        Intent intent = new Intent();
        intent.putExtra("selectedCity", ((HashMap)activity.cityItems.get(i)).get("radioButtonText").toString());
        activity.setResult(-1, intent);
        activity.finish();
    }

    final CitySettingActivity activity;
}
