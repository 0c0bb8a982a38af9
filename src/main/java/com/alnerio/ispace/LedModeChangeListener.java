/*
 * Reacts to the LED mode radio group, mapping its three buttons to ledMode 2 for full on, 1 for
 * auto and 0 for full off. A change is stored on the activity and, when a device is selected, sent
 * in the background. With the sleep mode box ticked, full on and auto go out as a sleep-mode
 * request with the saved time range; otherwise the request is a plain device setting with the
 * current volume. Each send switches the status area to a progress bar with the update message.
 */
package com.alnerio.ispace;

import android.view.View;
import android.widget.RadioGroup;

import com.alnerio.ispace.util.RequestBuilder;

final class LedModeChangeListener implements android.widget.RadioGroup.OnCheckedChangeListener {
    LedModeChangeListener(DeviceSettingActivity activity) {
        this.activity = activity;
    }

    public final void onCheckedChanged(RadioGroup radiogroup, int i) {
        switch(i) {
        case R.id.full_on_mode:
            // The guard skips re-selecting the current mode, so a check that matches ledMode sends
            // nothing.
            if(activity.ledMode != 2) {
                activity.ledMode = 2;
                if(activity.sleepModeCheckBox.isChecked()) {
                    // With no deviceSn, ledMode still changes locally but no request goes out and
                    // the status area is left alone.
                    if(activity.deviceSn != null) {
                        // Full on shows labels Y and A and hides Z; the auto branch swaps Y and Z.
                        activity.timeRangeLabelY.setVisibility(View.VISIBLE);
                        activity.timeRangeLabelZ.setVisibility(View.INVISIBLE);
                        activity.timeRangeLabelA.setVisibility(View.VISIBLE);
                        (new StringBuilder("led day startHourInt=")).append(activity.startHour).append(":").append(activity.startMinute).append(",").append(activity.endHour).append(":").append(activity.endMinute).toString();
                        // The 1 passed here is the same value SleepModeCheckListener sends while
                        // the box is checked; the start and end times are the activity's current
                        // ones.
                        String s = RequestBuilder.setDeviceSleepMode(activity.app.getSessionId(), activity.deviceSn, 1, activity.ledMode, activity.startHour, activity.startMinute, activity.endHour, activity.endMinute);
                        activity.sendCustomMessageBackground(s);
                        // After the request is queued, statusText is hidden and the progress bar
                        // and update message are shown.
                        activity.statusText.setVisibility(View.GONE);
                        activity.statusLayout.setVisibility(View.VISIBLE);
                        activity.progressBar.setVisibility(View.VISIBLE);
                        activity.statusMessage.setText(R.string.str_update_device_setting);
                    }
                } else
                if(activity.deviceSn != null) {
                    // Without sleep mode the request carries the current volume along with the new
                    // mode.
                    String s4 = RequestBuilder.setDevSetting(activity.app.getSessionId(), activity.deviceSn, activity.volume, activity.ledMode);
                    activity.sendCustomMessageBackground(s4);
                    activity.statusText.setVisibility(View.GONE);
                    activity.statusLayout.setVisibility(View.VISIBLE);
                    activity.progressBar.setVisibility(View.VISIBLE);
                    activity.statusMessage.setText(R.string.str_update_device_setting);
                }
            }
            break;
        case R.id.auto_mode:
            // Auto follows the same two paths as full on, differing only in ledMode 1 and which
            // label is hidden.
            if(activity.ledMode != 1) {
                activity.ledMode = 1;
                if(activity.sleepModeCheckBox.isChecked()) {
                    if(activity.deviceSn != null) {
                        // Night mode hides timeRangeLabelY with INVISIBLE, so the labels keep their
                        // layout space.
                        activity.timeRangeLabelY.setVisibility(View.INVISIBLE);
                        activity.timeRangeLabelZ.setVisibility(View.VISIBLE);
                        activity.timeRangeLabelA.setVisibility(View.VISIBLE);
                        (new StringBuilder("led night startHourInt=")).append(activity.startHour).append(":").append(activity.startMinute).append(",").append(activity.endHour).append(":").append(activity.endMinute).append(",").append("light_mode=").append(activity.ledMode).toString();
                        String s3 = RequestBuilder.setDeviceSleepMode(activity.app.getSessionId(), activity.deviceSn, 1, activity.ledMode, activity.startHour, activity.startMinute, activity.endHour, activity.endMinute);
                        activity.sendCustomMessageBackground(s3);
                        activity.statusText.setVisibility(View.GONE);
                        activity.statusLayout.setVisibility(View.VISIBLE);
                        activity.progressBar.setVisibility(View.VISIBLE);
                        activity.statusMessage.setText(R.string.str_update_device_setting);
                    }
                } else
                if(activity.deviceSn != null) {
                    String s2 = RequestBuilder.setDevSetting(activity.app.getSessionId(), activity.deviceSn, activity.volume, activity.ledMode);
                    activity.sendCustomMessageBackground(s2);
                    activity.statusText.setVisibility(View.GONE);
                    activity.statusLayout.setVisibility(View.VISIBLE);
                    activity.progressBar.setVisibility(View.VISIBLE);
                    activity.statusMessage.setText(R.string.str_update_device_setting);
                }
            }
            break;
        case R.id.full_off_mode:
            // Full off never sends a sleep-mode request and leaves the time range labels as they
            // are, even with the sleep box ticked.
            if(activity.ledMode != 0) {
                activity.ledMode = 0;
                if(activity.deviceSn != null) {
                    String s1 = RequestBuilder.setDevSetting(activity.app.getSessionId(), activity.deviceSn, activity.volume, activity.ledMode);
                    activity.sendCustomMessageBackground(s1);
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
