package com.alnerio.ispace;

import android.view.View;
import android.widget.AdapterView;

final class RingItemClickListener
  implements AdapterView.OnItemClickListener
{
  final AlarmRingsActivity activity;

  RingItemClickListener(AlarmRingsActivity paramAlarmRingsActivity)
  {
    this.activity = paramAlarmRingsActivity;
  }

  /**
   * The previous row is cleared only when a selection exists, i.e. selectedIndex is 0 or more.
   */
  public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    if (this.activity.selectedIndex >= 0)
      AlarmRingsActivity.access$2300(this.activity, paramView);
    this.activity.ringAdapter.setSelected(paramInt);
    this.activity.ringAdapter.getView(paramInt, paramView, this.activity.ringListView);
    this.activity.ringAdapter.notifyDataSetChanged();
    // Index, name, path and position are all taken from the clicked row so they stay in step.
    this.activity.selectedIndex = paramInt;
    this.activity.selectedRingName = this.activity.ringAdapter.getName(paramInt);
    this.activity.selectedRingPath = this.activity.ringAdapter.getPath(paramInt);
    this.activity.selectedPosition = paramInt;
    // Only ring types 0 and 1 are previewed on click. isPlaying is set before SetRingTask runs the
    // path off the UI thread.
    if ((this.activity.ringsType == 0) || (this.activity.ringsType == 1))
    {
      this.activity.isPlaying = true;
      new SetRingTask(this.activity).execute(new String[] { this.activity.selectedRingPath });
    }
  }
}
