/*
 * Runs a network test request off the main thread: doInBackground posts the first String parameter
 * through HttpUtil with utf-8 encoding and returns the reply. onPostExecute then runs on the main
 * thread and hands any non-null reply to handleDeviceError.
 */
package com.alnerio.ispace;

import android.os.AsyncTask;

import com.alnerio.ispace.download.HttpUtil;

public final class NetworkTestTask extends AsyncTask {
    public NetworkTestTask(DeviceSettingActivity activity) {
        this.activity = activity;
    }

    protected final Object doInBackground(Object aobj[]) {
        String as[] = (String[])aobj;
        (new StringBuilder("TestNetAsyncTask params=")).append(as[0]).toString();
        String s = HttpUtil.post(as[0], "utf-8");
        (new StringBuilder("TestNetAsyncTask ack_msg=")).append(s).toString();
        return s;
    }

    protected final void onPreExecute() {
        super.onPreExecute();
    }

    protected final void onPostExecute(Object obj) {
        String s = (String)obj;
        if(s != null)
            activity.handleDeviceError(s);
    }

    final DeviceSettingActivity activity;
}
