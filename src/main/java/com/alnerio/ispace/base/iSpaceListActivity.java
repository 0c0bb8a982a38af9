/*
 * List-screen base activity with the same dialog and network flow as the fragment-activity base:
 * sendCustomMessage shows a progress dialog and posts through the helper made in onCreate, and
 * showResultDialog turns a net_err reply into a disconnect alert and otherwise dismisses the
 * dialog. isTimeOut is reset when a process dialog is shown and, while true, makes
 * showResultDialog do nothing. It offers no send without a dialog.
 */
package com.alnerio.ispace.base;

import android.app.ListActivity;
import android.os.Bundle;

import com.alnerio.ispace.R;
import com.alnerio.ispace.util.FormValidator;
import com.alnerio.ispace.widget.DialogBuilder;
import com.alnerio.ispace.widget.ProgressDialog;

public class iSpaceListActivity extends ListActivity
{
	
	private static final String  TAG = "iSpaceBaseActivity";
	
    iSpaceNetCommonBehavior commonNetBehavior;
    ProgressDialog          dialog;
    private DialogBuilder   builder;
    boolean                 isTimeOut = false;
    
    private void dismissDialg()
    {
    	if (dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
            dialog = null;
        }
    }
    
	/**
	 * True for net_err or for a reply that FormValidator does not find longer than the JSON head.
	 */
	public boolean isNotRuledAck(String result)
    {
  	    boolean bTemp = false;

  	    if (result.equals("net_err")) 
  		   bTemp = true;
  	    
  	    else if (!FormValidator.isLongerThanJsonHead(result))
  	     	   bTemp = true;
  	    
  	    return bTemp;
    }
        
	/**
	 * Creates the network helper that sendCustomMessage and setCustomReciver rely on.
	 */
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);		
		commonNetBehavior      = new iSpaceNetCommonBehavior();
	
	}
	
	@Override
	protected void onStop()
	{
	     if (dialog != null && dialog.isShowing()) 
	     {
			   dialog.cancel();
			   dialog = null;
		 }
		 super.onStop();
	}
	
	public void sendCustomMessage(String message)
	{
		 showProcessDialog();
	     commonNetBehavior.sendMessage(message);
	}
	
	public void setCustomReciver(iSpaceNetReciverBehavior enginer)
	{
		 commonNetBehavior.setReceiverEnginer(enginer);
	}
	
	public void showNetDisconnetDiaog()
	{
		
		if (!isFinishing())
		{
			if ( dialog != null && dialog.isShowing()) 
			   dialog.dismiss();
			builder = new DialogBuilder(this);
			builder.setTitle(R.string.dialog_alert_title);
			builder.setMessage(R.string.net_disconnect_alert_body);
			dialog  = builder.create();
			builder.setProgressOptions(false, 1000, null);
			dialog.show();
		}
	}
	
	public void showProcessDialog()
	{
		if (!isFinishing())
		{
			// The builder is reused, so every setting it uses is set again here.
			if (builder == null)
			  builder = new DialogBuilder(this);
			builder.setTitle(R.string.dialog_alert_title);
			builder.setMessage(R.string.dialog_request);
			builder.setProgressOptions(true, 30000, new ListActivityTimeoutCallback(this));
			dialog  = builder.create();
			dialog.show();
			// Cleared after show so that a later reply is handled by showResultDialog.
			isTimeOut = false;
			dialog.setOnCancelListener(new ListActivityCancelListener(this));
		}
	}
	
	public void showResultDialog(String result)
    {
    	if (result.equals("net_err") && !isTimeOut)
    		showNetDisconnetDiaog();
    	else if (!isTimeOut)
    	{
    		dismissDialg();
    	}
    }

}
