/*
 * Starts a voice recording from the rings screen, but only after checks on external storage. A
 * toast is shown and nothing is recorded when the storage directory is missing, when its state is
 * "shared" (mounted for USB access), or when getAvailableSpaceMb() is below 1.
 */
package com.alnerio.ispace;

import android.os.Environment;
import android.view.View;

import com.alnerio.ispace.util.FormValidator;
import com.alnerio.ispace.util.UiMessages;

final class RecordClickListener
  implements View.OnClickListener
{
  final AlarmRingsActivity activity;

  RecordClickListener(AlarmRingsActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(View view)
  {
    if (!Environment.getExternalStorageDirectory().exists())
    {
      UiMessages.showToast(this.activity, this.activity.getResources().getString(R.string.str_no_sdcard));
    }
    else
    {
      String externalStorageState = Environment.getExternalStorageState();
      if (externalStorageState.equals("shared"))
      {
        UiMessages.showToast(this.activity, this.activity.getResources().getString(R.string.str_sdcard_cannot_use));
      }
      else if (FormValidator.getAvailableSpaceMb() < 1L)
      {
        UiMessages.showToast(this.activity, this.activity.getResources().getString(R.string.str_sdcard_is_full));
      }
      else
      {
        // A playing preview is flagged off and then paused before the recorder is prepared.
        if (this.activity.playing)
        {
          this.activity.playing = false;
          this.activity.pausePlayback();
        }
        // The tick timer is reset and then started, so each recording begins a fresh count.
        // recording is set true before the dialog shows, and TimerHandler checks that flag when
        // the time limit is reached.
        this.activity.recorder.prepare(0, "");
        AlarmRingsActivity.resetTickTimer(this.activity);
        AlarmRingsActivity.startTickTimer(this.activity);
        this.activity.recording = true;
        AlarmRingsActivity.showRecordingDialog(this.activity);
      }
    }
  }
}
