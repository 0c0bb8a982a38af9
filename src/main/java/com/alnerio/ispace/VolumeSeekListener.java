/*
 * Sends a new volume to the device when the user lets go of the volume bar; the progress and
 * start-tracking callbacks only build strings and change no state.
 */
package com.alnerio.ispace;

import android.view.View;
import android.widget.SeekBar;

import com.alnerio.ispace.util.RequestBuilder;

final class VolumeSeekListener implements android.widget.SeekBar.OnSeekBarChangeListener {
    VolumeSeekListener(DeviceSettingActivity activity) {
        this.activity = activity;
    }

    public final void onProgressChanged(SeekBar seekbar, int i, boolean flag) {
        (new StringBuilder("vol_bar vol_level = ")).append(activity.volume).toString();
    }

    public final void onStartTrackingTouch(SeekBar seekbar) {
        (new StringBuilder("onStartTrackingTouch vol_level = ")).append(activity.volume).toString();
    }

    public final void onStopTrackingTouch(SeekBar seekbar) {
        // Comparing against the stored volume skips a send when the drag ends where it started.
        if(activity.volume != seekbar.getProgress()) {
            // The new volume is kept even with no deviceSn, in which case nothing is sent and the
            // status area is untouched.
            activity.volume = seekbar.getProgress();
            if(activity.deviceSn != null) {
                // While the sleep box is ticked, -1 is passed in place of ledMode; otherwise the
                // current ledMode goes out with the volume.
                if(activity.sleepModeCheckBox.isChecked()) {
                    String s3 = RequestBuilder.setDevSetting(activity.app.getSessionId(), activity.deviceSn, activity.volume, -1);
                    activity.sendCustomMessageBackground(s3);
                } else {
                    String s2 = RequestBuilder.setDevSetting(activity.app.getSessionId(), activity.deviceSn, activity.volume, activity.ledMode);
                    activity.sendCustomMessageBackground(s2);
                }
                activity.statusText.setVisibility(View.GONE);
                activity.statusLayout.setVisibility(View.VISIBLE);
                activity.progressBar.setVisibility(View.VISIBLE);
                activity.statusMessage.setText(R.string.str_update_device_setting);
            }
            (new StringBuilder("onStopTrackingTouch vol_level = ")).append(activity.volume).toString();
        }
    }

    final DeviceSettingActivity activity;
}
