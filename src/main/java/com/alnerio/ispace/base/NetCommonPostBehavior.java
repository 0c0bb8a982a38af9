/*
 * Post strategy bound to one iSpaceNetCommonBehavior that replaces its network task with a fresh
 * HttpAsyncTask for each message.
 */
package com.alnerio.ispace.base;

import android.os.AsyncTask;

final class NetCommonPostBehavior
    implements iSpaceNetPostBehavior
{

    final iSpaceNetCommonBehavior behavior;

    NetCommonPostBehavior(iSpaceNetCommonBehavior ispacenetcommonbehavior)
    {
        behavior = ispacenetcommonbehavior;
    }

    @Override
    public final void postMessage(String content)
    {
        // Cancelling first keeps one request per behavior; a new instance is needed because an
        // AsyncTask runs once.
        if(behavior.net_task != null)
            behavior.net_task.cancel(true);
        behavior.net_task = null;
        behavior.net_task = behavior.new HttpAsyncTask();
        // The thread pool executor keeps it from queuing behind other AsyncTasks.
        behavior.net_task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {
            content
        });
    }
}
