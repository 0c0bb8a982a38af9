/*
 * Opens AlarmRingsActivity for a result and passes the activity's selectedType under the extra key
 * alarm_rings_type.
 */
package com.alnerio.ispace;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class OpenRingsClickListener
  implements View.OnClickListener
{
  final AlarmSetActivity activity;

  OpenRingsClickListener(AlarmSetActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(View view)
  {
    Intent intent = new Intent();
    intent.setClass(this.activity, AlarmRingsActivity.class);
    Bundle localBundle = new Bundle();
    localBundle.putInt("alarm_rings_type", this.activity.selectedType);
    intent.putExtras(localBundle);
    // The chosen result comes back to AlarmSetActivity's onActivityResult under request code 100.
    this.activity.startActivityForResult(intent, 100);
  }
}
