/*
 * Pauses playback and then rescans local music for AlarmRingsActivity through its static
 * scanLocalMusic helper, on any click.
 */
package com.alnerio.ispace;

import android.view.View;

final class ResetRingsClickListener
  implements View.OnClickListener
{
  final AlarmRingsActivity activity;

  ResetRingsClickListener(AlarmRingsActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(View view)
  {
    this.activity.pausePlayback();
    AlarmRingsActivity.scanLocalMusic(this.activity);
  }
}
