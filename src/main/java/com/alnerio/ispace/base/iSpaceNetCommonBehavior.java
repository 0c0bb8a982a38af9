/*
 * Connects one outgoing and one incoming handler: sendMessage hands text to a post handler, made
 * lazily as NetCommonPostBehavior around this object unless one was set, and reciverMessage
 * filters a reply and hands it to a receiver handler, made lazily as NetReceiverWrapper unless one
 * was set. HttpAsyncTask does the HTTP post off the main thread and routes its result back through
 * reciverMessage.
 */
package com.alnerio.ispace.base;

import android.content.Context;
import android.os.AsyncTask;

import com.alnerio.ispace.download.HttpUtil;
import com.alnerio.ispace.util.FormValidator;

public class iSpaceNetCommonBehavior 
{
 
 	 private Context       mcontex;
 	    
     private iSpaceNetPostBehavior    send_behavior;
     private iSpaceNetReciverBehavior reciver_behavior;
     HttpAsyncTask           net_task;
     public void cancleTask()
     {
    	 if (net_task != null && !net_task.isCancelled())
    		 net_task.cancel(true);
     }
     
	 public void reciverMessage(String result)
     {
    	// Only net_err or a reply longer than the JSON head is forwarded; anything else is dropped
    	// without a call. result must not be null.
    	if (result.equals("net_err") 
    			|| FormValidator.isLongerThanJsonHead(result))
    	{
			if (reciver_behavior == null)
		    	 reciver_behavior = new NetReceiverWrapper(this);
		    
			 reciver_behavior.onReciverMessage(result);
    	}
	  
     }
 
     public void sendMessage(String msg)
     {
 	    if (send_behavior == null)
 	    	send_behavior = new NetCommonPostBehavior(this);

 	    send_behavior.postMessage(msg);
     }
  
     public void setPostEnginer(iSpaceNetPostBehavior enginer)
     {
    	 send_behavior = enginer;
     }
 
     public void setReceiverEnginer(iSpaceNetReciverBehavior enginer)
     {
         reciver_behavior = enginer;
     }
     
     public class HttpAsyncTask extends AsyncTask<String, Void,String >
     {
       	 public HttpAsyncTask()
       	 {
       	 }

       	 @Override
       	 protected String doInBackground(String... msg)
       	 {
       		  // Only the first argument is posted, with UTF-8 as the charset.
       		  String ack_msg = HttpUtil.post(msg[0],"utf-8");
       		 
       		 
       		  return ack_msg;
       	 }
       	 
       	 @Override
       	 protected void onCancelled(String result)
       	 {
       		iSpaceNetCommonBehavior.this.reciverMessage("ner_err");
       	 }
       	 
       	 /**
       	  * Runs on the main thread, so the receiver handler is called there.
       	  */
       	 protected void onPostExecute(String ack_msg)
	   	 {
       		 iSpaceNetCommonBehavior.this.reciverMessage(ack_msg);
         }
       	 
       	@Override
     	protected void onPreExecute()
     	{
       		 super.onPreExecute();
     	}

     }
    

 
}
