/*
 * Base activity that registers with the application, finishes on the exit broadcast, and wraps
 * network requests in a progress dialog. sendCustomMessage shows the dialog and passes the text to
 * iSpaceNetCommonBehavior. The dialog carries BaseActivityTimeoutCallback and
 * BaseActivityCancelListener, and both cancel the network task. showResultDialog then shows the
 * network-error dialog or closes the progress dialog, and does nothing once isTimeOut is set. The
 * dialog, isTimeOut and commonNetBehavior fields are package-private so those helper classes can
 * reach them.
 */
package com.alnerio.ispace.base;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;

import com.alnerio.ispace.iSpace;
import com.alnerio.ispace.util.FormValidator;
import com.alnerio.ispace.widget.DialogBuilder;
import com.alnerio.ispace.widget.ProgressDialog;

public class iSpaceBaseActivity extends Activity
    implements IBaseActiviy
{

    private static final String TAG = "iSpaceBaseActivity";
    private iSpace app;
    private BaseActivityExitReceiver exit_receiver;
    private DialogBuilder builder;
    iSpaceNetCommonBehavior commonNetBehavior;
    ProgressDialog dialog;
    android.content.DialogInterface.OnClickListener dialog_net_err_listener;
    boolean isTimeOut;

    public iSpaceBaseActivity()
    {
        isTimeOut = false;
    }

    /**
     * Clears the field only when the dialog was showing; a hidden dialog stays referenced.
     */
    private void dismissDialg()
    {
        if(dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void executeAction()
    {
    }

    public ProgressDialog getProcessDialog()
    {
        return dialog;
    }

    /**
     * True for the net_err marker or for text FormValidator finds no longer than a JSON head; s
     * must not be null, since equals is called on it.
     */
    public boolean isNotRuledAck(String s)
    {
        return s.equals("net_err") || !FormValidator.isLongerThanJsonHead(s);
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        app = (iSpace)getApplication();
        app.registerActivity((IBaseActiviy)this);
        commonNetBehavior = new iSpaceNetCommonBehavior();
        dialog_net_err_listener = new BaseActivityDismissListener(this);
        exit_receiver = new BaseActivityExitReceiver();
        // The activity is set before registration because onReceive calls finish on it.
        exit_receiver.activity = this;
        registerReceiver(exit_receiver, new IntentFilter("com.alnerio.ispace.system.exit"));
    }

    @Override
    protected void onDestroy()
    {
        // Undoes both registrations made in onCreate.
        app.unregisterActivity(this);
        unregisterReceiver(exit_receiver);
        super.onDestroy();
    }

    @Override
    protected void onStop()
    {
        if(dialog != null && dialog.isShowing())
        {
            dialog.cancel();
            // Clearing the field makes the next showProcessDialog build a new dialog.
            dialog = null;
        }
        super.onStop();
    }

    public void sendCustomMessage(String s)
    {
        // The dialog is shown first so its timeout and cancel handling cover this request;
        // sendCustomMessageBackground skips the dialog.
        showProcessDialog();
        commonNetBehavior.sendMessage(s);
    }

    public void sendCustomMessageBackground(String s)
    {
        commonNetBehavior.sendMessage(s);
    }

    public void setCustomReciver(iSpaceNetReciverBehavior ispacenetreciverbehavior)
    {
        commonNetBehavior.setReceiverEnginer(ispacenetreciverbehavior);
    }

    public void setDialogOnClickListener(android.content.DialogInterface.OnClickListener onclicklistener)
    {
        dialog_net_err_listener = onclicklistener;
    }

    public void showNetDisconnetDiaog()
    {
        String s = (new StringBuilder("showNetDisconnetDiaog,isTimeout = ")).append(isTimeOut).toString();
        if(!isFinishing())
        {
            // An open progress dialog is dismissed before the error dialog replaces it.
            if(dialog != null && dialog.isShowing())
                dialog.dismiss();
            // A new builder each time, with its button wired to dialog_net_err_listener, which by
            // default only dismisses the dialog.
            builder = new DialogBuilder(this);
            builder.setTitle(0x7f0800b0);
            builder.setMessage(0x7f08008e);
            builder.setPositiveButton(dialog_net_err_listener);
            dialog = builder.create();
            builder.setProgressOptions(false, 1000, null);
            dialog.show();
        }
    }

    public void showProcessDialog()
    {
        // Does nothing while a dialog is showing, so overlapping sends share one dialog.
        if((dialog == null || !dialog.isShowing()) && !isFinishing())
        {
            if(builder == null)
                builder = new DialogBuilder(this);
            builder.setTitle(0x7f0800b0);
            builder.setMessage(0x7f0800b1);
            builder.setProgressOptions(true, 60000, new BaseActivityTimeoutCallback(this));
            dialog = builder.create();
            dialog.show();
            // isTimeOut is reset to false only here, so each new request clears an earlier
            // timeout.
            isTimeOut = false;
            dialog.setOnCancelListener(new BaseActivityCancelListener(this));
        }
    }

    public void showResultDialog(String s)
    {
        // net_err without a timeout shows the error dialog, other text without a timeout closes
        // the progress dialog, and after a timeout nothing happens because the timeout callback
        // already dismissed it.
        if(s.equals("net_err") && !isTimeOut)
            showNetDisconnetDiaog();
        else
        if(!isTimeOut)
            dismissDialg();
    }
}
