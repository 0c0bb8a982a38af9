/*
 * Keeps the sleep gap label and the edited alarm in step with the seek bar.
 */
package com.alnerio.ispace;

import android.widget.SeekBar;

final class SleepGapSeekListener
  implements SeekBar.OnSeekBarChangeListener
{
  final AlarmSetActivity activity;

  SleepGapSeekListener(AlarmSetActivity activity)
  {
    this.activity = activity;
  }

  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
    // The stored gap is progress plus one, so the range starts at 1. For example, progress 0 shows
    // "(1')" and stores 1, and progress 9 shows "(10')" and stores 10.
    this.activity.sleepGapView.setText("(" + (progress + 1) + "')");
    this.activity.editedAlarm.setSleepGap(progress + 1);
  }

  public final void onStartTrackingTouch(SeekBar seekBar)
  {
  }

  public final void onStopTrackingTouch(SeekBar seekBar)
  {
  }
}
