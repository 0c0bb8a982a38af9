/*
 * AsyncTask that plays one ring path off the UI thread for either an AlarmRingsActivity or a
 * RingtoneListFragment. The constructor used sets exactly one of the two fields, and
 * doInBackground picks the target by checking activity for null.
 */
package com.alnerio.ispace;

import android.os.AsyncTask;

public final class SetRingTask extends AsyncTask
{
  final AlarmRingsActivity activity;
  final RingtoneListFragment fragment;

  public SetRingTask(AlarmRingsActivity activity)
  {
    this.activity = activity;
    this.fragment = null;
  }

  SetRingTask(RingtoneListFragment fragment)
  {
    this.activity = null;
    this.fragment = fragment;
  }

  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    // Only the first element of the String[] passed to execute is used, so an empty array throws
    // an index error.
    String[] arrayOfString = (String[])paramArrayOfObject;
    if (this.activity != null)
      AlarmRingsActivity.playRing(this.activity, arrayOfString[0]);
    else
      this.fragment.playRing(arrayOfString[0]);
    return null;
  }

  protected final void onCancelled()
  {
  }

  protected final void onPostExecute(Object paramObject)
  {
    String str = "*****onPostExecute*****result=" + (String)paramObject;
  }

  protected final void onPreExecute()
  {
  }
}
