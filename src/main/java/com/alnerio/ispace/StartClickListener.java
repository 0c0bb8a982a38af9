package com.alnerio.ispace;

import android.view.View;

/**
 * Forwards clicks to returnSelectedRing.
 */
final class StartClickListener
  implements View.OnClickListener
{
  final AlarmRingsActivity activity;

  StartClickListener(AlarmRingsActivity paramAlarmRingsActivity)
  {
    this.activity = paramAlarmRingsActivity;
  }

  public final void onClick(View paramView)
  {
    this.activity.returnSelectedRing();
  }
}
