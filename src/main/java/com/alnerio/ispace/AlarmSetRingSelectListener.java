/*
 * Reacts to a ring-type choice on the alarm screen. Positions 0, 1 and 2 pick recorded, music and
 * FM rings; each sets the edited alarm's type to match and loads that type's ring list. Unless the
 * activity resolves the ring by name, the first list entry becomes the current ring path and name.
 * A default name is used when the list is empty or missing. Choosing music may then show the ring
 * source dialog.
 */
package com.alnerio.ispace;

import android.view.View;
import android.widget.AdapterView;

import com.alnerio.ispace.rings.RingList;
import com.alnerio.ispace.rings.RingManager;

final class AlarmSetRingSelectListener implements
		AdapterView.OnItemSelectedListener {
	AlarmSetRingSelectListener(
			final AlarmSetActivity alarmSetActivity) {
		super();
		this.activity = alarmSetActivity;
	}

	@Override
	public void onItemSelected(final AdapterView adapterView,
			final View view, final int n,
			final long n2) {
		final RingList ringList;
		final StringBuilder sb = new StringBuilder();
		sb.append("ringtype pos=").append(n)
				.append(",ringType=")
				.append(this.activity.selectedType);
		final String s = sb.toString();
		if (this.activity.selectedType != n) {
			this.activity.selectedType = n;
		}
		this.activity.updateSleepVisibility(AlarmSetActivity
				.isFmType(this.activity.selectedType));
		// Positions other than 0, 1 and 2 leave the alarm type unchanged and load no list, so the
		// empty-list branch below applies.
		if (this.activity.selectedType == 0) {
			this.activity.editedAlarm.setAlarmType(0);
			ringList = RingManager.loadRecordRings(
					this.activity.getApplicationContext(),
					RingManager.getCachedRings(),
					this.activity.ringRepository);
		} else if (this.activity.selectedType == 1) {
			this.activity.editedAlarm.setAlarmType(1);
			ringList = RingManager.queryMusicRings(
					this.activity.getApplicationContext(),
					this.activity.ringRepository, -1);
		} else if (this.activity.selectedType == 2) {
			this.activity.editedAlarm.setAlarmType(2);
			ringList = RingManager.loadFmRings(
					this.activity.getApplicationContext(),
					this.activity.ringRepository);
		} else {
			ringList = null;
		}
		// With ringNameEnabled the activity prepares the ring itself, and the list loaded above is
		// not used for the path or name.
		if (this.activity.ringNameEnabled) {
			this.activity.downloadLocalRingAndPrepare();
		} else {
			if (ringList != null && !ringList.names.isEmpty()) {
				this.activity.ringPath = (String) ringList.paths
						.get(0);
				this.activity.ringName = (String) ringList.names
						.get(0);
				if (this.activity.selectedType == 0
						|| this.activity.selectedType == 1) {
					// Recorded and music rings carry no FM channel, so the channel is reset to -1.
					this.activity.editedAlarm.setFmChnl(-1);
				} else {
					// FM ring names hold the frequency; the channel is stored in tenths
					this.activity.editedAlarm.setFmChnl((int) (Float
							.parseFloat(this.activity.ringName) * 10.0f));
					// An FM alarm plays no file, so its path is cleared. For example, a name of
					// "98.5" gives channel 985 above, and a name that is not a number throws
					// NumberFormatException.
					this.activity.editedAlarm.setFilePath("");
				}
			} else {
				// An empty or missing list leaves no ring: channel -1, an empty path, and the
				// default alarm name shown in the view.
				this.activity.editedAlarm.setFmChnl(-1);
				this.activity.ringPath = "";
				this.activity.ringName = this.activity
						.getString(R.string.default_alarm_name);
				this.activity.editedAlarm.setFilePath("");
			}
			this.activity.ringNameView
					.setText(this.activity.ringName);
		}
		// AlarmSetStopListener turns this flag off through disableShowAgain, after which selecting
		// music no longer opens the dialog.
		if (this.activity.selectedType == 1
				&& this.activity.app.isShowAgain()) {
			this.activity.showRingSourceDialog();
		}
	}

	@Override
	public void onNothingSelected(final AdapterView adapterView) {
	}

	final AlarmSetActivity activity;
}
