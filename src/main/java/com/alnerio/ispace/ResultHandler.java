package com.alnerio.ispace;

import android.os.Handler;
import android.os.Message;

import com.alnerio.ispace.util.UiMessages;

final class ResultHandler extends Handler
{
  final AlarmSetActivity activity;

  ResultHandler(AlarmSetActivity paramAlarmSetActivity)
  {
    this.activity = paramAlarmSetActivity;
  }

  /**
   * arg1 0 means success. A positive arg1 is a progress step and shows nothing. -1, -2 and -5 each
   * have their own alert text, and any other value shares one text.
   */
  public final void handleMessage(Message paramMessage)
  {
    if (paramMessage.arg1 > 0)
      return;
    if (paramMessage.arg1 == 0)
      AlarmSetActivity.sendUploadRequest(this.activity);
    else if (paramMessage.arg1 == -1)
      UiMessages.showAlertDialog(this.activity, this.activity.getResources().getString(2131231350), 2131099683);
    else if (paramMessage.arg1 == -2)
      UiMessages.showAlertDialog(this.activity, this.activity.getResources().getString(2131231351), 2131099683);
    else if (paramMessage.arg1 == -5)
      UiMessages.showAlertDialog(this.activity, this.activity.getResources().getString(2131231374), 2131099683);
    else
      UiMessages.showAlertDialog(this.activity, this.activity.getResources().getString(2131231352), 2131099683);
  }
}
