/*
 * Handles the alarm on/off switch in AlarmSetActivity. It stores 1 or 0 as the edited alarm's
 * enabled flag and marks that a result dialog is wanted. It then either shows a message or sends a
 * set-alarm request built from the edited alarm, the device ID and the account number.
 */
package com.alnerio.ispace;

import com.alnerio.ispace.base.iSpaceDeviceInfo;
import com.alnerio.ispace.util.RequestBuilder;
import com.alnerio.ispace.util.UiMessages;
import com.alnerio.ispace.widget.StateListener;

final class AlarmSwitchListener
  implements StateListener
{
  final AlarmSetActivity activity;

  AlarmSwitchListener(AlarmSetActivity activity)
  {
    this.activity = activity;
  }

  public final void onStateChanged(boolean paramBoolean)
  {
    this.activity.needsResultDialog = true;
    if (paramBoolean)
      this.activity.editedAlarm.enableAlarm(1);
    else
      this.activity.editedAlarm.enableAlarm(0);
    iSpaceDeviceInfo device = this.activity.app.getCurrentDevice();
    // A getDevOnline() of 0 shows a message instead of sending, but editedAlarm keeps the new flag
    // either way.
    if (device.getDevOnline() == 0)
      UiMessages.showMessageDialog(this.activity, this.activity.getResources().getString(R.string.str_can_set_alarm_without_net));
    else
      this.activity.sendCustomMessage(RequestBuilder.setAlarm(this.activity.editedAlarm, device.getDeviceID(), this.activity.app.loadAccountNumber()));
  }
}
