/*
 * Confirm handler for deleting a ring file. It removes the file at the stored path, pauses any
 * playback, reselects the first item, redraws the list from RingManager.getCurrentRings() and
 * dismisses the dialog.
 */
package com.alnerio.ispace;

import android.content.DialogInterface;

import com.alnerio.ispace.rings.RingManager;

import java.io.File;

final class DeleteRingListener
  implements DialogInterface.OnClickListener
{
  final AlarmRingsActivity activity;
  private final String path;

  DeleteRingListener(AlarmRingsActivity activity, String path)
  {
    this.activity = activity;
    this.path = path;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    File file = new File(this.path);
    // A missing file is skipped and the result of delete is ignored, so the list is refreshed in
    // either case.
    if (file.exists())
      file.delete();
    if (this.activity.playing)
      this.activity.pausePlayback();
    this.activity.selectFirstItem();
    AlarmRingsActivity.showSearchResult(this.activity, RingManager.getCurrentRings());
    dialog.dismiss();
  }
}
