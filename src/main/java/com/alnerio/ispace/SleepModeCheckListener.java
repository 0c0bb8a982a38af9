/*
 * Handles the sleep mode checkbox. Ticking it shows the sleep settings, disables offModeRadio and
 * moves ledMode off 0; unticking hides them again and re-enables that radio. Either way, when a
 * device is selected, a sleep-mode request with the current ledMode and saved time range is sent
 * in the background, and the status area shows progress.
 */
package com.alnerio.ispace;

import android.view.View;
import android.widget.CompoundButton;

import com.alnerio.ispace.util.RequestBuilder;

final class SleepModeCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {
  SleepModeCheckListener(DeviceSettingActivity activity) {
    this.activity = activity;
  }

  public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
    // Only the midnight_sleep_mode checkbox is handled; events from any other button pass through
    // the switch with no effect.
    switch(compoundbutton.getId()) {
    case R.id.midnight_sleep_mode:
      if(flag) {
        activity.sleepModeLayout.setVisibility(View.VISIBLE);
        activity.offModeRadio.setEnabled(false);
        activity.sleepSection.setVisibility(View.VISIBLE);
        // Labels follow the mode: full on (2) shows Y and A, auto (1) shows Z and A, and the
        // unused label is kept INVISIBLE.
        if(activity.ledMode == 2) {
          activity.timeRangeLabelY.setVisibility(View.VISIBLE);
          activity.timeRangeLabelZ.setVisibility(View.INVISIBLE);
          activity.timeRangeLabelA.setVisibility(View.VISIBLE);
        } else
        if(activity.ledMode == 1) {
          activity.timeRangeLabelY.setVisibility(View.INVISIBLE);
          activity.timeRangeLabelZ.setVisibility(View.VISIBLE);
          activity.timeRangeLabelA.setVisibility(View.VISIBLE);
        } else
        if(activity.ledMode == 0) {
          // Mode 0 is replaced by auto. ledMode is set before autoModeRadio is checked, so a mode
          // listener that compares against ledMode sees no change and sends nothing extra.
          activity.ledMode = 1;
          activity.autoModeRadio.setChecked(true);
          activity.timeRangeLabelY.setVisibility(View.INVISIBLE);
          activity.timeRangeLabelZ.setVisibility(View.VISIBLE);
          activity.timeRangeLabelA.setVisibility(View.VISIBLE);
        }
        if(activity.deviceSn != null) {
          (new StringBuilder("&&&&&&&&checked 1*****startHourInt=")).append(activity.startHour).append(":").append(activity.startMinute).append(",").append(activity.endHour).append(":").append(activity.endMinute).toString();
          // The third argument is 1 here and 0 in the unchecked branch; the time range is sent as
          // stored in both.
          String s1 = RequestBuilder.setDeviceSleepMode(activity.app.getSessionId(), activity.deviceSn, 1, activity.ledMode, activity.startHour, activity.startMinute, activity.endHour, activity.endMinute);
          activity.sendCustomMessageBackground(s1);
          activity.statusText.setVisibility(View.GONE);
          activity.statusLayout.setVisibility(View.VISIBLE);
          activity.progressBar.setVisibility(View.VISIBLE);
          activity.statusMessage.setText(R.string.str_update_device_setting);
        }
      } else {
        activity.sleepModeLayout.setVisibility(View.GONE);
        activity.offModeRadio.setEnabled(true);
        activity.sleepSection.setVisibility(View.GONE);
        if(activity.deviceSn != null) {
          (new StringBuilder("&&&&&&0*****startHourInt=")).append(activity.startHour).append(":").append(activity.startMinute).append(",").append(activity.endHour).append(":").append(activity.endMinute).toString();
          String s = RequestBuilder.setDeviceSleepMode(activity.app.getSessionId(), activity.deviceSn, 0, activity.ledMode, activity.startHour, activity.startMinute, activity.endHour, activity.endMinute);
          activity.sendCustomMessageBackground(s);
          activity.statusText.setVisibility(View.GONE);
          activity.statusLayout.setVisibility(View.VISIBLE);
          activity.progressBar.setVisibility(View.VISIBLE);
          activity.statusMessage.setText(R.string.str_update_device_setting);
        }
      }
      break;
    }
  }

  final DeviceSettingActivity activity;
}
