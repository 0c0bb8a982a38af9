/*
 * Forwards each click on a settings row to SettingsFragment.openSettingItem, passing the row
 * position unchanged; the view and id arguments are not used.
 */
package com.alnerio.ispace;

import android.view.View;
import android.widget.AdapterView;

final class SettingsItemClickListener implements AdapterView.OnItemClickListener {

	final SettingsFragment settingsFragment;

	SettingsItemClickListener(SettingsFragment settingsFragment) {
		this.settingsFragment = settingsFragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		settingsFragment.openSettingItem(position);
	}
}
