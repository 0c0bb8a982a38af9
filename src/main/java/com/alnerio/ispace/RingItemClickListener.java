/*
 * Handles a tap on a ring list row. It clears the previous highlight, marks the tapped position as
 * selected in the adapter, redraws that row and records its index, name and path on
 * AlarmRingsActivity for later use.
 */
package com.alnerio.ispace;

import android.view.View;
import android.widget.AdapterView;

final class RingItemClickListener
  implements AdapterView.OnItemClickListener
{
  final AlarmRingsActivity activity;

  RingItemClickListener(AlarmRingsActivity activity)
  {
    this.activity = activity;
  }

  public final void onItemClick(AdapterView parent, View view, int paramInt, long id)
  {
    // A selectedIndex below zero means nothing is selected yet, so there is no highlight to clear.
    // clearSelection is passed the tapped view.
    if (this.activity.selectedIndex >= 0)
      AlarmRingsActivity.clearSelection(this.activity, view);
    this.activity.ringAdapter.setSelected(paramInt);
    this.activity.ringAdapter.getView(paramInt, view, this.activity.ringsListView);
    this.activity.ringAdapter.notifyDataSetChanged();
    this.activity.selectedIndex = paramInt;
    this.activity.ringName = this.activity.ringAdapter.getRingName(paramInt);
    this.activity.ringPath = this.activity.ringAdapter.getRingPath(paramInt);
    // selectedIndex and ringPosition both end up equal to the tapped position. For example,
    // tapping row 3 sets both to 3.
    this.activity.ringPosition = paramInt;
    // Only ring types 0 and 1 are previewed on click. playing is set before SetRingTask runs the
    // path off the UI thread.
    if ((this.activity.mode == 0) || (this.activity.mode == 1))
    {
      this.activity.playing = true;
      new SetRingTask(this.activity).execute(new String[] { this.activity.ringPath });
    }
  }
}
