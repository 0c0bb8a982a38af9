/*
 * Writes each byte chosen in the frequency picker straight into the edited alarm of
 * AlarmSetActivity, with no range check made here.
 */
package com.alnerio.ispace;

import com.alnerio.ispace.widget.ByteValueListener;

final class FrequencyChangeListener
  implements ByteValueListener
{
  final AlarmSetActivity activity;

  FrequencyChangeListener(AlarmSetActivity activity)
  {
    this.activity = activity;
  }

  public final void onSelected(byte paramByte)
  {
    this.activity.editedAlarm.setFrequency(paramByte);
  }
}
