/*
 * Handles the confirm button on the last award page. It stores false under "AwardTask" in the
 * "AWARDTASK" preferences, opens the award task screen and then finishes the details screen, so
 * the back button does not return to it.
 */
package com.alnerio.ispace;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

final class AwardDoneListener implements View.OnClickListener {
	final AwardPagerAdapter adapter;

	AwardDoneListener(AwardPagerAdapter adapter) {
		this.adapter = adapter;
	}

	public final void onClick(View v) {
		int id = v.getId();
		if (id == R.id.awardtask_confirm_btn) {
			SharedPreferences preferences = adapter.details.getSharedPreferences("AWARDTASK", 0);
			SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("AwardTask", false);
            editor.commit();
			Intent intent = new Intent(adapter.details,iSpaceAwardTaskActivity.class);
            adapter.details.startActivity(intent);
            adapter.details.finish();
		}
	}
}
