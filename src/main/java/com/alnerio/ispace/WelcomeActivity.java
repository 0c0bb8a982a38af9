/*
 * Splash screen that decides where the app starts. On the first launch of a new day, onCreate
 * sends a version-check request through RefreshTask3; on any other launch it posts StartupRunnable
 * after one second. handleVersionResponse shows an update dialog when an update is reported, and
 * makes it forced when suggest is 1. When no update is reported, it goes to the guide if the
 * installed version code is above the stored one, and to enterApp otherwise. enterApp opens
 * MainFragmentActivity when that screen is already open or when the push service is running for a
 * logged-in account, and opens the login screen otherwise.
 */
package com.alnerio.ispace;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;

import com.alnerio.ispace.download.DownloadFileAsyncTask;
import com.alnerio.ispace.service.iSpacePushService;
import com.alnerio.ispace.util.RequestBuilder;
import com.alnerio.ispace.widget.DialogBuilder;
import com.alnerio.ispace.widget.ProgressDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends Activity{
	/**
	 * These are filled from a reply with error 0 in handleVersionResponse. checkUpdate downloads
	 * from updateUrl, so updateUrl must be set before it is called.
	 */
	private String updateUrl,updateDescript,newVersion;	
	private iSpace app;
	/**
	 * Holds the reply's suggest value. A value of 1 gives the update dialog with no cancel button.
	 */
	private int suggestType=0;
	long startTime=0;
	
	void enterApp()
	{
		app =(iSpace)(WelcomeActivity.this.getApplication());
		// A non-null result from findActivity means the main screen is already open, which skips
		// the service and login checks.
		boolean mainActive = app.findActivity("com.alnerio.ispace.MainFragmentActivity") != null;
		if(!mainActive)		
		{
			ActivityManager myManager=(ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
	        // Integer.MAX_VALUE asks for every running service, so the push service is found
	        // wherever it sits in the list.
	        List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(Integer.MAX_VALUE);
	        boolean serviceKept= false;
	        for (int i = 0; i < runningService.size(); i++) 
	        {
	            if ("com.alnerio.ispace.service.iSpacePushService"
	                    .equals(runningService.get(i).service.getClassName()))
	            {
	            	serviceKept= true;
	            	// A running push service with account number 0 is stopped and treated as
	            	// absent, which sends the user to the login screen.
	            	if(app.loadAccountNumber()==0)
	            	{
	            		serviceKept= false;
	            		stopService(new Intent(this, iSpacePushService.class));
	            	}
	            	
	            	break;
	            }
	        }
			
	        if (!serviceKept) 
	        {		//没有登陆账号，则启动登陆页面
				Intent loginFormIntent = new Intent(); 
				loginFormIntent.setClass(WelcomeActivity.this,LoginScreenActivity.class);
				loginFormIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(loginFormIntent);
				
				// The welcome screen finishes right after starting the next screen, so going back
				// does not return to it.
				WelcomeActivity.this.finish();
				return;
			}
		}
		//显示mainActivity
		Intent mainactivityIntent =new Intent();
		mainactivityIntent.setClass(WelcomeActivity.this, MainFragmentActivity.class);
		mainactivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(mainactivityIntent);
		WelcomeActivity.this.finish();
	}
	
	void startGuide()
	{
		Intent guideActivity =new Intent();
		guideActivity.setClass(WelcomeActivity.this, GuideViewActivity.class);
		guideActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(guideActivity);
		WelcomeActivity.this.finish();
	}
	
	boolean isNewVersion()
	{
		SharedPreferences sp= getSharedPreferences("VERSION",MODE_PRIVATE);
		PackageManager manager = getPackageManager();
		// A missing Version entry reads as 0. For example, version code 5 with nothing stored
		// counts as new and opens the guide.
		int oldversion =sp.getInt("Version",0);
		if(getVersionCode() >oldversion)
			return true;
		else
			return false;
	}
	
	/*
	 * @brief 通过PackageInfo获取versioncode
	 * 
	 * */
	private int getVersionCode(){
		// Falls back to 1 when the package lookup throws NameNotFoundException.
		int version = 1;
		try{
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		}catch(PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
		return version;	
	}	
	
	/*
	 * 
	 * 获取应用的版本标识,如1.2.0
	 * */
	private String getVersionName(){
		// Falls back to an empty string, in which case the old-version text shows nothing after
		// its label.
		String version = "";
		try{
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		}catch(PackageManager.NameNotFoundException e){
			Log.e("版本名称获取异常", e.getMessage());
		}
		return version;
	}
	

	public final void checkUpdate(){
		String[] url={updateUrl};
		// updateUrl is wrapped in a one-element array for execute, and the download is given a
		// VersionCallback bound to this activity.
		new DownloadFileAsyncTask(this, new VersionCallback(this)).execute(url);
		
	}
	
	public final void handleVersionResponse(String strResult){
		boolean reVal =false;
		// A null reply skips parsing and leaves reVal false, so the flow goes on to the guide or
		// to enterApp.
		if(strResult != null){
			try{
				JSONObject msgBody = new JSONObject(strResult).getJSONObject("message_body");		
				int ec = msgBody.getInt("error");
				switch(ec){
					// Error -216 sets suggestType to 0 and reports no update. Any code other than
					// 0 or -216 also leaves reVal false.
					case -216:
					{
						suggestType=0;
						reVal =false;
						break;
					}
					case 0:
					{
						reVal =true;
						int ver_num = msgBody.getInt("ver_num");
						updateDescript = msgBody.getString("descript");
						newVersion = msgBody.getString("ver_str");
						updateUrl = msgBody.getString("url");
						suggestType = msgBody.getInt("suggest");
						break;
					}
					default:
					{
						break;
					}
				}
			}catch(JSONException jsonE){
				jsonE.printStackTrace();
			}
		}
		int nowVer;
		String oldInfo;
		if(reVal)
		{//升级版本
			
			if(suggestType ==1)
			{							
				nowVer = getVersionCode();
				oldInfo = getVersionName();
				
				StringBuffer msg = new StringBuffer();
				// The message is the old-version label with the installed version name, then the
				// new-version label with the reply's version string, then the description,
				// separated by commas.
				msg.append(getString(R.string.old_version)+oldInfo+",");
				msg.append(getString(R.string.new_version)+newVersion);
				msg.append(","+updateDescript);
				
				DialogBuilder builder = new DialogBuilder(WelcomeActivity.this);
				builder.setTitle(getString(R.string.version_update));
				builder.setMessage(msg.toString());
				builder.setPositiveButton(getString(R.string.update_button), new WelcomeDismissListener(this));
				
				ProgressDialog proDialog = builder.create();
				// The dialog is set not cancelable and has a single button, so
				// WelcomeDismissListener is the only way out of it.
				proDialog.setCancelable(false);
				proDialog.show();
			
			}
			else
			{
				nowVer = getVersionCode();
				oldInfo = getVersionName();
				
				StringBuffer msg = new StringBuffer();
				msg.append(getString(R.string.old_version)+oldInfo+",");
				msg.append(getString(R.string.new_version)+newVersion);
				msg.append(updateDescript);
				DialogBuilder builder = new DialogBuilder(WelcomeActivity.this);
				builder.setTitle(getString(R.string.version_update));
				builder.setMessage(msg.toString());
				builder.setPositiveButton(getString(R.string.update_button), new WelcomeCloseListener(this));
				// The second button is handled by WelcomeContinueListener, while the update button
				// uses WelcomeCloseListener.
				builder.setNegativeButton(getString(R.string.cancel_button), new WelcomeContinueListener(this));
				
				ProgressDialog proDialog = builder.create();
				proDialog.show();
			}
			
		}
		else
		{
			// When no update is reported, the installed version code is compared with the stored
			// one.
			if(isNewVersion())
			{
				startGuide();
			}
			else
			{
				enterApp();
			}
		}
		
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welcome);
		startTime=System.currentTimeMillis();
		
		SharedPreferences sp_time= getSharedPreferences("start_time", MODE_PRIVATE);
		// This gives whole days since the epoch in UTC, from millis divided by 86,400,000. For
		// example, 172,800,000 ms gives day 2.
		long oldtime=System.currentTimeMillis()/(24*3600*1000L);
		long lastyDay=sp_time.getLong("day", 0);
		boolean needCheckVersion = false;
		if(oldtime > lastyDay)
		{
			SharedPreferences.Editor editor=sp_time.edit();
			// The new day is stored before the request is sent, so a failed check is not retried
			// until a later day.
			editor.putLong("day",oldtime );
			editor.commit();
			needCheckVersion = true;
		}
		
		if(needCheckVersion)
		{
			String request = RequestBuilder.checkVersion(getVersionCode());
			new RefreshTask3(this).execute(new String[]{request});			
		}
		else
		{
			Handler handler = new Handler();   
	        // When no check is needed, StartupRunnable runs after 1000 ms through a Handler
	        // created on the main thread.
	        handler.postDelayed(new StartupRunnable(this), 1000);
		}
		
	}
	
}
