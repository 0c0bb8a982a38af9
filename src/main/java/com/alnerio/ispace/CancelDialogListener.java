/*
 * Dialog button handler that only dismisses the dialog. The stored AlarmRingsActivity reference is
 * never read by onClick.
 */
package com.alnerio.ispace;

import android.content.DialogInterface;

final class CancelDialogListener
  implements DialogInterface.OnClickListener
{
  final AlarmRingsActivity activity;

  CancelDialogListener(AlarmRingsActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
