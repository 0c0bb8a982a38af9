/*
 * Handles the alarm save button. An offline device stops the save with a message. If
 * checkRingChanged reports 1, the click only starts a ring download and returns without sending
 * the alarm. It asks first when the network type is 0 and refuses when the type is negative.
 * Otherwise it records the ring in the ring table and copies the picker time into the edited
 * alarm. It then checks that an FM channel or a file is set, enables the alarm and sends it to the
 * device.
 */
package com.alnerio.ispace;

import android.view.View;
import android.webkit.URLUtil;

import com.alnerio.ispace.base.iSpaceDeviceInfo;
import com.alnerio.ispace.rings.AlarmRingTable;
import com.alnerio.ispace.util.NetworkType;
import com.alnerio.ispace.util.RequestBuilder;
import com.alnerio.ispace.util.UiMessages;

final class AlarmSetSaveListener
implements View.OnClickListener {
	AlarmSetSaveListener(
			final AlarmSetActivity alarmSetActivity) {
		this.activity = alarmSetActivity;
	}

	@Override
	public final void onClick(final View view) {
		// Cleared at the start of every click, before any of the early returns below.
		this.activity.needsResultDialog = false;
		final iSpaceDeviceInfo device = this.activity.app.getCurrentDevice();
		if (device.getDevOnline() == 0) {
			UiMessages.showMessageDialog(this.activity,
					this.activity.getResources().getString(
							R.string.device_offline));
			return;
		}
		if (this.activity.checkRingChanged() == 1) {
			final int networkType = NetworkType
					.getNetworkType(this.activity);
			if (networkType < 0) {
				UiMessages.showToast(
						this.activity.getBaseContext(),
						this.activity
								.getResources()
								.getString(
										R.string.you_not_link_network));
				return;
			}
			if (networkType == 0) {
				UiMessages.showConfirmDialog(
						this.activity,
						this.activity
								.getResources()
								.getString(
										R.string.you_are_not_to_wifi_whether_it_is_synchronized),
						R.color.base_main_red,
						new AlarmSetDownloadListener(this));
				return;
			}
			this.activity.ringPlayer
					.download(this.activity.ringPath);
			return;
		} else {
			// The ring row kind follows the ring. Kind 2 is for FM and stores no paths. Kind 1 is
			// for a network URL, kept as the first path. Kind 0 is for a local file and stores
			// both the original and the current path.
			if (this.activity.editedAlarm.getAlarmType() == 2) {
				AlarmRingTable.saveAlarmRing(
						this.activity.ringRepository,
						this.activity.alarmIndex, "",
						"", this.activity.ringName, 2,
						this.activity.fileId);
			} else if (URLUtil
					.isNetworkUrl(this.activity.ringPath)) {
				AlarmRingTable.saveAlarmRing(
						this.activity.ringRepository,
						this.activity.alarmIndex,
						this.activity.ringPath, "",
						this.activity.ringName, 1,
						this.activity.fileId);
			} else {
				AlarmRingTable.saveAlarmRing(
						this.activity.ringRepository,
						this.activity.alarmIndex,
						this.activity.originalPath,
						this.activity.ringPath,
						this.activity.ringName, 0,
						this.activity.fileId);
			}
			// The ring row above is already written at this point, so a click that ends in one of
			// the toasts below has still saved it.
			this.activity.editedAlarm
					.setTime(this.activity.timePicker.getHour(),
							this.activity.timePicker.getMinute());
			// FM alarms need a channel other than -1; every other type needs a non-null, non-empty
			// file path.
			if (this.activity.editedAlarm.getAlarmType() == 2) {
				if (this.activity.editedAlarm.getFmChnl() == -1) {
					UiMessages.showToast(this.activity,
							this.activity
									.getString(R.string.no_selected_fm));
					return;
				}
			} else {
				if (this.activity.editedAlarm.getFilePath() == null
						|| this.activity.editedAlarm.getFilePath()
								.isEmpty()) {
					UiMessages.showToast(this.activity,
							this.activity.getString(R.string.no_selected_ring));
					return;
				}
			}
			// The alarm is marked enabled before the request is built from editedAlarm together
			// with the device id and the account number.
			this.activity.editedAlarm.enableAlarm(1);
			this.activity.sendCustomMessage(RequestBuilder.setAlarm(
					this.activity.editedAlarm, device.getDeviceID(),
					this.activity.app.loadAccountNumber()));
			return;
		}
	}

	final AlarmSetActivity activity;
}
