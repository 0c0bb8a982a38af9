/*
 * Runnable that loads music rings for AlarmRingsActivity. It queries RingManager with the
 * activity's ringStore and -1, wraps the result lists in a new RingListAdapter, installs that
 * adapter and selects the first row when the list is not empty.
 */
package com.alnerio.ispace;

import com.alnerio.ispace.rings.RingList;
import com.alnerio.ispace.rings.RingListAdapter;
import com.alnerio.ispace.rings.RingManager;

final class RingsLoadTask
  implements Runnable
{
  final AlarmRingsActivity activity;

  RingsLoadTask(AlarmRingsActivity activity)
  {
    this.activity = activity;
  }

  public final void run()
  {
    RingList ringList = RingManager.queryMusicRings(this.activity, this.activity.ringStore, -1);
    this.activity.ringAdapter = new RingListAdapter(this.activity, ringList.names, ringList.paths, ringList.indexes, ringList.ringTypes, 6);
    this.activity.ringsListView.setAdapter(this.activity.ringAdapter);
    if ((this.activity.ringAdapter != null) && (ringList.names.size() != 0))
      this.activity.selectFirstItem();
    // Message 0 goes to progressHandler even when the list is empty.
    this.activity.progressHandler.sendEmptyMessage(0);
  }
}
