/*
 * Calls pausePlayback on AlarmRingsActivity and then finishes it, in that order, on any click.
 */
package com.alnerio.ispace;

import android.view.View;

final class CancelClickListener
  implements View.OnClickListener
{
  final AlarmRingsActivity activity;

  CancelClickListener(AlarmRingsActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(View view)
  {
    this.activity.pausePlayback();
    this.activity.finish();
  }
}
