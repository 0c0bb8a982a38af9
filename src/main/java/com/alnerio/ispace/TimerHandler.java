/*
 * Drives the recording timer on AlarmRingsActivity. Each message with what 1 adds one to
 * elapsedMillis, and that count divided by 10 is shown as mm:ss in the recording dialog. Once the
 * count passes 120, the recording is stopped and the rename dialog is opened. Any other message
 * code does nothing here beyond the base handler call.
 */
package com.alnerio.ispace;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class TimerHandler extends Handler
{
  final AlarmRingsActivity activity;

  TimerHandler(AlarmRingsActivity activity)
  {
    this.activity = activity;
  }

  public final void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    case 1:
      AlarmRingsActivity localAlarmRingsActivity = this.activity;
      localAlarmRingsActivity.elapsedMillis = (1L + localAlarmRingsActivity.elapsedMillis);
      // This is integer division. For example, elapsedMillis 735 gives i 73, which is shown as
      // 01:13. The limit branch first runs when elapsedMillis reaches 1210, which gives i 121.
      int i = (int)(this.activity.elapsedMillis / 10L);
      if (i <= 120)
      {
        int j = i / 60;
        int k = i % 60;
        String str1 = new StringBuilder(String.valueOf(j)).toString();
        String str2 = new StringBuilder(String.valueOf(k)).toString();
        // Each part is zero-padded to two digits, so 5 becomes "05" and 12 stays "12".
        if (j <= 9)
          str1 = "0" + j;
        if (k <= 9)
          str2 = "0" + k;
        try
        {
          // tickCount mirrors the displayed count and is only updated while the count is within
          // the limit.
          this.activity.tickCount = i;
          String recordTimeMsg = (new StringBuilder(String.valueOf(str1)).append(":").append(str2).toString());
          this.activity.dialogText.setText(recordTimeMsg);
        }
        catch (Exception localException)
        {
          localException.printStackTrace();
          Log.e("MyTimer onCreate", "Format string error.");
        }
        break;
      }
      // recording time limit reached
      if (this.activity.recording)
      {
        // Clearing recording before stop means a later limit message skips the stop call.
        this.activity.recording = false;
        this.activity.recorder.stop();
        String str4 = "record***:" + this.activity.recorder.getFilePath();
      }
      // The timer is stopped and the recorder released even when not recording, so the limit path
      // always ends in showRenameRecordDialog.
      this.activity.stopTicking();
      this.activity.recorder.release();
      if ((this.activity.waitDialog != null) && (this.activity.waitDialog.isShowing()))
        this.activity.waitDialog.dismiss();
      this.activity.showRenameRecordDialog();
      break;
    default:
      break;
    }
    super.handleMessage(msg);
  }
}
