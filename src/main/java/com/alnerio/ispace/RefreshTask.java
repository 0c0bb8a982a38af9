/*
 * Fetches device data over HTTP in the background and hands the response to HomeFragment on the UI
 * thread.
 */
package com.alnerio.ispace;

import android.os.AsyncTask;

import com.alnerio.ispace.download.HttpUtil;

public final class RefreshTask extends AsyncTask
{
  final HomeFragment fragment;

  public RefreshTask(HomeFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  protected final Object doInBackground(Object... paramArrayOfObject)
  {
    // Expects execute to be called with a String array; its first element is the URL passed to
    // HttpUtil.post with "utf-8".
    String str1 = ((String[])paramArrayOfObject)[0];
    String str2 = HttpUtil.post(str1, "utf-8");
    return str2;
  }

  @Override
  protected final void onPostExecute(Object paramObject)
  {
    String str = (String)paramObject;
    // All pull and loading indicators are finished before the null check, so failed requests also
    // leave the list idle.
    this.fragment.deviceList.completePullDown();
    this.fragment.deviceList.completePullUp();
    this.fragment.deviceList.finishLoading();
    this.fragment.refreshScroll.completePullDown();
    this.fragment.refreshScroll.completePullUp();
    if (str != null)
    {
      // The last-update time changes only when a response came back and was handed on.
      this.fragment.handleDeviceResponse(str);
      this.fragment.refreshLastUpdateTime();
    }
  }

  @Override
  protected final void onPreExecute()
  {
  }
}
