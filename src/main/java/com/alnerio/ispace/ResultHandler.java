package com.alnerio.ispace;

import android.os.Handler;
import android.os.Message;

import com.alnerio.ispace.util.UiMessages;

final class ResultHandler extends Handler
{
  final AlarmSetActivity activity;

  ResultHandler(AlarmSetActivity activity)
  {
    this.activity = activity;
  }

  /**
   * arg1 0 means success. A positive arg1 is a progress step and shows nothing. -1, -2 and -5 each
   * have their own alert text, and any other value shares one text.
   */
  public final void handleMessage(Message msg)
  {
    if (msg.arg1 > 0)
      return;
    if (msg.arg1 == 0)
      AlarmSetActivity.sendUploadRequest(this.activity);
    else if (msg.arg1 == -1)
      UiMessages.showAlertDialog(this.activity, this.activity.getResources().getString(R.string.str_file_open_failed), R.color.base_main_red);
    else if (msg.arg1 == -2)
      UiMessages.showAlertDialog(this.activity, this.activity.getResources().getString(R.string.str_file_write_failed), R.color.base_main_red);
    else if (msg.arg1 == -5)
      UiMessages.showAlertDialog(this.activity, this.activity.getResources().getString(R.string.str_wrong_music_format), R.color.base_main_red);
    else
      UiMessages.showAlertDialog(this.activity, this.activity.getResources().getString(R.string.str_file_rw_exception), R.color.base_main_red);
  }
}
