package com.alnerio.ispace;

import android.os.AsyncTask;

/**
 * Applies the ring path passed in element 0 off the UI thread. The result is always null.
 */
public final class SetRingTask extends AsyncTask
{
  final AlarmRingsActivity activity;

  public SetRingTask(AlarmRingsActivity paramAlarmRingsActivity)
  {
    this.activity = paramAlarmRingsActivity;
  }

  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    // Callers must pass a String array; only the first element is used.
    String[] arrayOfString = (String[])paramArrayOfObject;
    AlarmRingsActivity.access$3400(this.activity, arrayOfString[0]);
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
