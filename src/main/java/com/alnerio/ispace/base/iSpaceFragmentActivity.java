/*
 * Base activity that pairs one network helper with one progress dialog: sendCustomMessage shows a
 * dialog and posts through the helper, and a reply passed to showResultDialog either swaps the
 * dialog for a disconnect alert or dismisses it. The helper is created in onCreate, so sending or
 * setting a receiver must come after that. isTimeOut is reset whenever a process dialog is shown,
 * and while it is true showResultDialog does nothing.
 */
package com.alnerio.ispace.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.alnerio.ispace.R;
import com.alnerio.ispace.util.FormValidator;
import com.alnerio.ispace.widget.DialogBuilder;
import com.alnerio.ispace.widget.ProgressDialog;

public class iSpaceFragmentActivity extends FragmentActivity
{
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
	 * True for the literal net_err or for any reply that FormValidator does not find longer than
	 * the JSON head; result must not be null.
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
	
	/**
	 * Same post as sendCustomMessage, but with no dialog shown.
	 */
	public void sendCustomMessageBackground(String message)
	{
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
			// A fresh builder replaces the shared one, which showProcessDialog then reuses and
			// reconfigures.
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
			if ( dialog != null && dialog.isShowing()) 
			   dialog.dismiss();
			// The builder may still hold settings from the disconnect alert, so title, message and
			// options are all set again before create.
			if (builder == null)
			  builder = new DialogBuilder(this);
			builder.setTitle(R.string.dialog_alert_title);
			builder.setMessage(R.string.dialog_request);
			builder.setProgressOptions(true, 30000, new FragmentActivityTimeoutCallback(this));
			dialog  = builder.create();
			dialog.show();
			isTimeOut = false;
			dialog.setOnCancelListener(new FragmentActivityCancelListener(this));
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
