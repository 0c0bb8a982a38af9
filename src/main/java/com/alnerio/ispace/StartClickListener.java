/*
 * Bound to one AlarmRingsActivity at construction. The clicked view is ignored, so every view it
 * is attached to triggers the same call on that activity.
 */
package com.alnerio.ispace;

import android.view.View;

/**
 * Forwards clicks to returnSelectedRing.
 */
final class StartClickListener
  implements View.OnClickListener
{
  final AlarmRingsActivity activity;

  StartClickListener(AlarmRingsActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(View view)
  {
    this.activity.returnSelectedRing();
  }
}
