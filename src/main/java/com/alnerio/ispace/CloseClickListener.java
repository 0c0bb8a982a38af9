/*
 * Finishes the AlarmSetActivity it holds on any click, with no other state change and no result
 * set.
 */
package com.alnerio.ispace;

import android.view.View;

final class CloseClickListener
  implements View.OnClickListener
{
  final AlarmSetActivity activity;

  CloseClickListener(AlarmSetActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(View view)
  {
    this.activity.finish();
  }
}
