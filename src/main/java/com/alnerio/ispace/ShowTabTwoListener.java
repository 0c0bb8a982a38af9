/*
 * Switches the rings screen to the second tab. It swaps the colours so that tab two looks active,
 * hides the record button, refreshes the record list, installs the adapter, selects the first row
 * and pauses any playback.
 */
package com.alnerio.ispace;

import android.view.View;

final class ShowTabTwoListener
  implements View.OnClickListener
{
  final AlarmRingsActivity activity;

  ShowTabTwoListener(AlarmRingsActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(View paramView)
  {
    this.activity.tabOneButton.setBackgroundColor(this.activity.getResources().getColor(R.color.base_white));
    this.activity.tabOneButton.setTextColor(this.activity.getResources().getColor(R.color.base_main_red));
    this.activity.tabTwoButton.setBackgroundColor(this.activity.getResources().getColor(R.color.base_main_red));
    this.activity.tabTwoButton.setTextColor(this.activity.getResources().getColor(R.color.base_white));
    this.activity.recordButton.setVisibility(View.GONE);
    this.activity.refreshRecordList();
    // A null ringAdapter after refreshRecordList is what shows the upload-empty text. setAdapter
    // below still receives the null, which leaves the list view with no rows.
    if (this.activity.ringAdapter == null)
    {
      this.activity.emptyView.setVisibility(View.VISIBLE);
      this.activity.emptyView.setText(R.string.str_rings_myupload_empty);
    }
    else
    {
      this.activity.emptyView.setVisibility(View.GONE);
    }
    this.activity.ringsListView.setAdapter(this.activity.ringAdapter);
    if (this.activity.ringAdapter != null)
      this.activity.selectFirstItem();
    if (this.activity.playing)
      this.activity.pausePlayback();
  }
}
