/*
 * Uploads a file in the background with HttpUtil.postFile, using the first two String parameters,
 * and reports the outcome to ChatActivity on the main thread.
 */
package com.alnerio.ispace;

import android.os.AsyncTask;

import com.alnerio.ispace.download.HttpUtil;

import java.util.ArrayList;

public final class UploadFileTask extends AsyncTask {
    public UploadFileTask(ChatActivity activity) {
        this.activity = activity;
    }

    protected final Object doInBackground(Object aobj[]) {
        String as[] = (String[])aobj;
        new ArrayList();
        String s = HttpUtil.postFile(as[0], as[1]);
        (new StringBuilder("UpLoadFileAsyncTask doInBackground + ack_msg= ")).append(s).toString();
        return s;
    }

    protected final void onPreExecute() {
    }

    protected final void onPostExecute(Object obj) {
        String s = (String)obj;
        // A null reply or the exact string net_err counts as failure; any other reply is passed to
        // onUploadSuccess as it is.
        if(s != null) {
            if(s.equals("net_err")) {
                activity.onUploadFailed();
            } else {
                (new StringBuilder("result=")).append(s).toString();
                activity.onUploadSuccess(s);
            }
        } else {
            activity.onUploadFailed();
        }
    }

    final ChatActivity activity;
}
