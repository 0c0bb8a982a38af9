/*
 * Holds app-wide state: the signed-in account in shared preferences, the in-memory device list and
 * current device, the registered screens, and award and head-image data in private app
 * directories. The device list is filled either lazily from a cached file through DeviceJsonParser
 * or by updateDeviceList, which also rewrites that cache. The lookups by id or name scan
 * deviceList and assume it has already been filled. The current device id is stored separately
 * under user_config, so it outlasts the process and is turned back into a device object on demand.
 * onCreate prepares the default head image, starts the push service, loads the account and
 * initialises the shared ImageLoader.
 */
package com.alnerio.ispace;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.alnerio.ispace.base.IBaseActiviy;
import com.alnerio.ispace.base.iSpaceAccountDetail;
import com.alnerio.ispace.base.iSpaceDeviceInfo;
import com.alnerio.ispace.service.iSpacePushService;
import com.alnerio.ispace.util.CodecUtil;
import com.alnerio.ispace.util.DeviceJsonParser;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class iSpace extends Application {

	/**
	 * Static counter that resetStatics sets back to zero; no other method here changes it.
	 */
	public static int instanceCount = 0;

	/**
	 * Name of the preferences file that holds the account number, name and code; the load methods
	 * read it and saveAccount writes it.
	 */
	public String prefsName = "config0625";
	public String passwordKey = "password";
	
	public static void resetStatics() {
		instanceCount = 0;
	}
	private iSpaceDeviceInfo currentDevice = null;
	List<iSpaceDeviceInfo> deviceList = null;

	static int [] sequence = {1,2,3,4,5,6,7,8};
	static int [] deviceIconIds = new int[]{
		R.drawable.none1,
		R.drawable.none2,
		R.drawable.none3,
		R.drawable.none4,
		R.drawable.none5,
		R.drawable.none6,
		R.drawable.none7,
		R.drawable.none8
	};
	/**
	 * The inner arrays differ in length (2, 2, 6, 6, 6, 4, 2, 3 icons), so any index into a group
	 * must be checked against that group's own length.
	 */
	static int [][] awardIconGroups = new int[][]{{
			R.drawable.week1,
			R.drawable.week2
			},{
			R.drawable.week3,
			R.drawable.week4
			},{
			R.drawable.month1,
			R.drawable.month2,
			R.drawable.month3,
			R.drawable.month4,
			R.drawable.month5,
			R.drawable.month6
			},{
			R.drawable.eye1,
			R.drawable.eye2,
			R.drawable.eye3,
			R.drawable.eye4,
			R.drawable.eye5,
			R.drawable.eye6
			},{
			R.drawable.language1,
			R.drawable.language2,
			R.drawable.language3,
			R.drawable.language4,
			R.drawable.language5,
			R.drawable.language6
			},{
			R.drawable.voice1,
			R.drawable.voice2,
			R.drawable.voice3,
			R.drawable.voice4
			},{
			R.drawable.hand1,
			R.drawable.hand2
			},{
			R.drawable.sing1,
			R.drawable.sing2,
			R.drawable.sing3
			}
	};
	static int [] awardIconIds = new int[]{
		R.drawable.gift3,
		R.drawable.gift2,
		R.drawable.gift1
	};
	/**
	 * Set only by createHeadImage; stays null until that runs, or if decoding the file runs out of
	 * memory.
	 */
	private Drawable headDrawable = null;
	public int accountNumber;
	public String accountCode;
	/**
	 * Cached award configuration, filled by getAwardInfo and not null once that call has returned.
	 */
	private ItemConfig awardInfo;
	/**
	 * Sum of the unread counts of all devices, rebuilt from scratch by recountUnread and by
	 * updateDeviceList.
	 */
	private int unreadCount = 0;
	private iSpaceDeviceInfo pendingDevice = null;
	private boolean firstRun = true;
	private boolean pushEnabled = true;
	private boolean vibrateEnabled = true;
	private boolean soundEnabled = true;
	private boolean autoPlayEnabled = true;
	private boolean tipShown = false;
	private boolean profileLoaded = true;
	private boolean dialogShown = false;
	private boolean loading = false ;
	/**
	 * Raw list of IBaseActiviy entries; registerActivity skips entries already present, so each
	 * one appears at most once.
	 */
	private ArrayList activities = new ArrayList();
	private iSpaceAccountDetail accountDetail = null;

	private long offsetTime = 0;
	private int pageIndex=1;
	


	/**
	 * Returns 0 when no number has been saved, and refreshes the cached field each call;
	 * getCurrentUid and getSessionId both return this same value.
	 */
	public final int loadAccountNumber(){
		SharedPreferences sp = getSharedPreferences(prefsName, MODE_PRIVATE);
		this.accountNumber = sp.getInt("number",0);
		return accountNumber;
	}
	public final int getCurrentUid(){
		return loadAccountNumber();
	}
	public final int getSessionId(){
		return loadAccountNumber();
	}
	public final String getCurrentUserName(){
		return getAccount();
	}
	/**
	 * Returns an empty string when no account is stored, which makes createHeadImage fall back to
	 * the generic photo name.
	 */
	public final String getAccount(){
		SharedPreferences sp = getSharedPreferences(prefsName, MODE_PRIVATE);
		return sp.getString("account", "");
	}
	public final String loadAccountCode(){
		SharedPreferences sp = getSharedPreferences(prefsName, MODE_PRIVATE);
		this.accountCode = sp.getString("code", "");
		return this.accountCode;
	}
	/**
	 * Reloads from the cached device file whenever the list is null or empty; if loading yields
	 * null, a new empty list is returned without being stored.
	 */
	public final List getDeviceList(){
		if(deviceList == null || deviceList.isEmpty()){
			deviceList = DeviceJsonParser.loadDevices(getApplicationContext());
		}
		return deviceList == null ? new ArrayList<iSpaceDeviceInfo>() : deviceList;
	}
	/**
	 * A first-run or unreadable award file makes loadAwardInfo return null, so a fresh ItemConfig
	 * built with this context is used instead.
	 */
	public final ItemConfig getAwardInfo(){
		if(awardInfo ==null ){
			//从本地加载获奖信息
			awardInfo = loadAwardInfo();
			if(awardInfo == null)
				awardInfo = new ItemConfig(this);
		}//end if
		return awardInfo;
	}
	public final long getOffsetTime(){
		return offsetTime;
	}
	public final int getPageIndex(){
		return pageIndex;
	}
	
	/**
	 * Finishes every registered entry that is an Activity but leaves the list itself untouched;
	 * the result is the list size minus the number finished, e.g. 3 entries with 2 activities
	 * returns 1.
	 */
	public final int closeAllActivities(){
		int size = activities.size();
		Iterator iterator = activities.iterator();
		while (iterator.hasNext())
		{
			IBaseActiviy iBaseActiviy = (IBaseActiviy)iterator.next();
			if (!(iBaseActiviy instanceof Activity))
				continue;
			((Activity)iBaseActiviy).finish();
			size--;
		}
		return size;
	}

    /**
     * Same counting as closeAllActivities, but the given activity is skipped by reference
     * comparison, so it stays open.
     */
    public final int closeOtherActivities(Activity activity){
    		int size = activities.size();
    		Iterator localIterator = activities.iterator();
    		while (true)
    		{
    			if (!localIterator.hasNext()){
    		    	return size;
    			}
    			IBaseActiviy iBaseActiviy = (IBaseActiviy)localIterator.next();
    			if ((iBaseActiviy instanceof Activity) && (iBaseActiviy != activity))
    			{
    				((Activity)iBaseActiviy).finish();
    				size--;
    			}
    		}
    }
	
	/**
	 * Returns the first registered entry whose fully qualified class name contains classname as a
	 * substring, or null when none matches, so a short fragment can match more than one class.
	 */
	public final IBaseActiviy findActivity(String classname){
		Iterator iterator = activities.iterator();
		int i;
		IBaseActiviy iBaseActiviy;
		do
		{
			if (!iterator.hasNext())
			{
				iBaseActiviy = null;
				break;
			}
			iBaseActiviy = (IBaseActiviy)iterator.next();
			String str = iBaseActiviy.getClass().getName();
			i = str.indexOf(classname);
		}while (i < 0);
		return iBaseActiviy;
	}
	
	public final void setPageIndex(int index){
		this.pageIndex = index;
	}
	
	/**
	 * Saves the account, then checks running services for the push service. If it is running and
	 * number is 0, it is stopped and the cached devices, account detail and current device are
	 * cleared. If it is running with a real number, a userchanged broadcast is sent. If it is not
	 * running at all, it is started.
	 */
	public final void saveAccount(int number, String account, String code){
		this.accountNumber = number;
		this.accountCode = code;
		
        // commit writes synchronously, so the new values are on disk before the service is
        // started, stopped or notified below.
        SharedPreferences.Editor conf = getSharedPreferences(this.prefsName, 0).edit();
        conf.putInt("number", number);
        conf.putString("account", account);
        conf.putString("code", accountCode);
        conf.commit();
        boolean flag = false;
        // 0x7fffffff is Integer.MAX_VALUE, so no running service is left out; matching uses the
        // fully qualified class name.
        Iterator iterator = ((ActivityManager)getSystemService("activity")).getRunningServices(0x7fffffff).iterator();
        do
        {
        	if (!iterator.hasNext()){
        		if (!flag)
                    startService(new Intent(iSpace.this, iSpacePushService.class));
                  else
                    sendBroadcast(new Intent("com.alnerio.ispace.userchanged"));
        		return;
        	}
            android.app.ActivityManager.RunningServiceInfo runningServiceInfo = (android.app.ActivityManager.RunningServiceInfo)iterator.next();
            if (!"com.alnerio.ispace.service.iSpacePushService".equals(runningServiceInfo.service.getClassName()))
                continue;
            // This branch is reached only when the service is running; with number 0 and no
            // running service, the loop ends and the service is started.
            if (accountNumber == 0) {
                stopService(new Intent(iSpace.this, iSpacePushService.class));
                if(deviceList != null )
                	deviceList.clear();
                accountDetail = null;
                currentDevice = null;
                return;
            }
            flag = true;
        } while (true);
	}
	
	public final void setOffsetTime(long offset){
		
		this.offsetTime = offset;
		StringBuilder stringBuilder = new StringBuilder();
		String string = stringBuilder.append("offset_time = ").append(this.offsetTime).toString();
	}
	
	public final void registerActivity(IBaseActiviy iBaseActiviy){
		if (!activities.contains(iBaseActiviy))
            activities.add(iBaseActiviy);
	}
	public final void setAccountDetail(iSpaceAccountDetail iSpaceAccountDetail){
		this.accountDetail = iSpaceAccountDetail;
	}
	/**
	 * Also persists the device id under user_config, so the argument must not be null.
	 */
	public final void setCurrentDevice(iSpaceDeviceInfo iSpaceDeviceInfo){
		this.currentDevice = iSpaceDeviceInfo;
		saveCurrentDeviceId(currentDevice.getDeviceID());
	}
	
	 /**
	  * An empty result means no device has been chosen yet; getCurrentDevice and updateDeviceList
	  * treat it that way.
	  */
	 private String getSavedDeviceId()
	 {
		 //获取current devicet id
	 	return getSharedPreferences("user_config",0).getString("curr_dev","");
	}
	/**
	 * 单独保存Current device id
	 * @param deviceId
	 */
	private void saveCurrentDeviceId(String deviceId)
	{
		SharedPreferences.Editor editor = getSharedPreferences("user_config",0).edit();
	 	editor.putString("curr_dev",deviceId);
	 	editor.commit();
	}
	
	/**
	 * Renames every entry whose id equals id, not just the first, and needs deviceList to be
	 * loaded.
	 */
	public final void renameDevice(String id, String newName){
		iSpaceDeviceInfo object;
		for(int i = 0; i < deviceList.size(); i++){
			object = deviceList.get(i);
			String str=object.getDeviceID();
			if (str.equals(id))
				object.setDeviceName(newName);
		}
	}
	
	/**
	 * The key is the device string plus "_state", e.g. "A1" becomes "A1_state"; loadDeviceState
	 * reads it back with false as default.
	 */
	public final void saveDeviceState(String device, boolean on){
		
		String str = device + "_state";
		SharedPreferences.Editor editor = getSharedPreferences("device_fm",0).edit();
		editor.putBoolean(str,on);
		editor.commit();
	}
	
	public final boolean saveAwardInfo( ItemConfig config ){
		File file ;
		boolean successful=true;
		String filename;
		File directory = getDir("awddir", 0);
		FileOutputStream fout;
		ObjectOutputStream oos;
		try {
			// Converts the config to Gson JSON, base64-encodes it, and writes the result as one
			// serialized String object; loadAwardInfo undoes these steps in reverse.
			String strConfig = new Gson().toJson(config);
			String strEntrypted = CodecUtil.base64Encode(strConfig);
			
			StringBuilder sb=new StringBuilder();
			filename= sb.append(directory.getPath()).append("/awdfile").toString();
			file=new File(filename);
			if(!file.exists()){
				file.createNewFile();	
			}
			// FileOutputStream opens in truncate mode, so each save replaces the whole file rather
			// than appending.
			fout = new FileOutputStream(file);
			oos = new ObjectOutputStream(fout);
			oos.writeObject(strEntrypted);
			oos.close();
		} catch (IOException e) {
			successful = false;
			Log.e("leo", "savePersonAwardInfo erro = " +e);
		}
		return successful;
	}
	
	/**
	 *  从本地加载获奖信息
	 */
	private ItemConfig loadAwardInfo(){
		ItemConfig itemConfig = null;
		File file ;  
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		String filename;
		
		File directory = getDir("awddir", 0);
		try {
			StringBuilder sb = new StringBuilder();
			filename = sb.append(directory.getPath()).append("/awdfile").toString();
			file = new File(filename);
			// A newly created file is empty, so the ObjectInputStream constructor hits
			// end-of-file, an IOException that is only logged; the method then returns null.
			if(!file.exists()){
				file.createNewFile();
			}
			fis = new FileInputStream(file);
			ois = new ObjectInputStream(fis);
			String strEncrypted=(String) ois.readObject();
			ois.close();
			String strConfig = CodecUtil.base64Decode(strEncrypted);
			itemConfig = new Gson().fromJson(strConfig, ItemConfig.class);
		} catch (ClassNotFoundException e) {
			e.printStackTrace(); 
		} catch (IOException e) {
			Log.e("leo", "readPersonAwardInfo erro = " + e);
		} finally {
			// Closing the object stream also closes the file stream beneath it, so fis is closed
			// directly only when the object stream was never built.
			try {
				if (ois != null)
					ois.close();
				else if (fis != null)
					fis.close();
			} catch (IOException e) {
				Log.e("leo", "readPersonAwardInfo erro = " + e);
			}
		}
		return itemConfig;
	}
	
	public final int getUnreadCount(){
		return unreadCount;
	}
	
	/**
	 * Exact, case-sensitive id match returning the first hit or null; getDeviceBySn and
	 * getDeviceInfo are aliases, and deviceList must not be null.
	 */
	public final iSpaceDeviceInfo findDeviceById(String deviceId){
		iSpaceDeviceInfo iSpaceDeviceInfo;
		for(int i = 0; i < deviceList.size(); i++ ){
			iSpaceDeviceInfo = deviceList.get(i);
			String idName = iSpaceDeviceInfo.getDeviceID();
			if (idName.equals(deviceId)){
				return iSpaceDeviceInfo;
			}
		}
		return null;
	}
	
	public final iSpaceDeviceInfo getDeviceBySn(String deviceId){
		return findDeviceById(deviceId);
	}
	public final iSpaceDeviceInfo getDeviceInfo(String deviceId){
		return findDeviceById(deviceId);
	}
	public final iSpaceDeviceInfo getDeviceByName(String name){
		return findDeviceByName(name);
	}

	/**
	 * Writes the devices' unread counts into the cached device list file and recounts them.
	 */
	public final void saveDevices(){
		File file = new File(getDir("devinfo", 0).getPath() + "/devinfo.dat");
		try {
			FileInputStream fis = new FileInputStream(file);
			byte[] buffer = new byte[fis.available()];
			fis.read(buffer);
			fis.close();
			JSONObject json = new JSONObject(new String(buffer));
			// Expects the cached server reply to have the shape message_body.dev_list.list, with
			// each entry keyed by dev_sn.
			JSONArray list = json.getJSONObject("message_body").getJSONObject("dev_list").getJSONArray("list");
			for (int i = 0; i < list.length(); i++) {
				iSpaceDeviceInfo device = findDeviceById(list.getJSONObject(i).getString("dev_sn"));
				// Entries with no matching in-memory device keep whatever unread value the file
				// already had.
				if (device != null)
					list.getJSONObject(i).put("unread", device.getUnReadCount());
			}
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(json.toString().getBytes());
			fos.close();
		} catch (IOException e) {
			Log.e("leo", "saveDevices erro = " + e);
		} catch (JSONException e) {
			Log.e("leo", "saveDevices erro = " + e);
		}
		// Runs even when reading or writing the file failed, so the total always follows the
		// in-memory counts.
		recountUnread();
	}

	public final void unregisterActivity(IBaseActiviy iBaseActiviy){
		if(activities.contains(iBaseActiviy))
	         activities.remove(iBaseActiviy);
	}
	public final void setPendingDevice(iSpaceDeviceInfo iSpaceDeviceInfo){
		this.pendingDevice = iSpaceDeviceInfo;
	}
	
	public final void saveDeviceString(String key, String value){
		SharedPreferences sp = getSharedPreferences("device_fm",0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key,value);
		editor.commit();
	}
	public final void setLoading(boolean loading){
		this.loading=loading;
	}
	/**
	 * Create default head image
	 * @return
	 */
	public final boolean createHeadImage(){
		String photo = "photo.jpg";
	    File headFile;
	    BufferedOutputStream fout;
	    // Names the image after the account, e.g. "user1" gives "user1_photo.jpg"; with no account
	    // the shared name photo.jpg is used.
	    if(!getAccount().isEmpty()){
	    	StringBuilder sb = new StringBuilder();
	    	photo = sb.append(getAccount()).append("_photo.jpg").toString();
		}
		File dir = getDir("head_image", 0);
		headFile=new File( new StringBuilder() .append(dir.getPath()).append("/").append(photo).toString() );
		// The default image is written only when the file is missing, so an existing head image is
		// never overwritten here.
		if (!headFile.exists()) {
			try {
				headFile.createNewFile();
				BitmapFactory bf = new BitmapFactory();
				Bitmap bm = BitmapFactory.decodeResource(this.getResources(),R.drawable.head_default);
				fout = new BufferedOutputStream(new FileOutputStream(headFile));
				// The bundled default head is stored as a JPEG at quality 60.
				bm.compress(Bitmap.CompressFormat.JPEG,60, fout);
				fout.flush();
				fout.close();
			} catch (Exception e) {
				Log.e("leo", "头像创建失败");
			}
		}
		// An OutOfMemoryError while decoding is swallowed and headDrawable keeps its earlier
		// value; the method returns true in every case.
		try {
			headDrawable = new BitmapDrawable(headFile.getPath());
		} catch (OutOfMemoryError ex) {

		}				
		return true;
	}
	
	public final Drawable getHeadDrawable(){
		return headDrawable;
	}
	
	/**
	 * Exact, case-sensitive match on the display name; returns the first hit or null.
	 */
	public final iSpaceDeviceInfo findDeviceByName(String name){
		iSpaceDeviceInfo iSpaceDeviceInfo;
		for(int i = 0; i < deviceList.size(); i++){
			iSpaceDeviceInfo = deviceList.get(i);
			String nickName = iSpaceDeviceInfo.getDeviceName();
			if (nickName.equals(name)){
				return iSpaceDeviceInfo;
			}
		}
		return null;
	}
	
	
	//保存播放方式
	public final void savePlayStyle(boolean playStyle)
	{
		// play_style is also written by setSpeakerOn and read by isSpeakerMode, isSpeakerOn and
		// isPlayStyleSaved, which all default to true.
		SharedPreferences.Editor editor=getSharedPreferences("user_config",0).edit();
		editor.putBoolean("play_style",playStyle);
		editor.commit();
		
	}
	public final boolean isSpeakerMode(){
		return isPlayStyleSaved();
	}
	public final boolean isSpeakerOn(){
		return isPlayStyleSaved();
	}
	public final void setSpeakerOn(boolean on){
		savePlayStyle(on);
	}
	public final iSpaceAccountDetail getAccountDetail(){
		return accountDetail;
	}
	public final String loadDeviceString(String key){
		SharedPreferences sp=getSharedPreferences("device_fm",0);
		return sp.getString(key,"");
	}
	
	/**
	 * Resolves the saved id lazily; it stays null when no id is saved or the loaded list has no
	 * device with that id.
	 */
	public final iSpaceDeviceInfo getCurrentDevice(){
		if(currentDevice == null ){
			String deviceId = getSavedDeviceId();
			if (deviceId != null && !deviceId.isEmpty()){
				if (deviceList == null || deviceList.isEmpty()){
					deviceList = DeviceJsonParser.loadDevices(getApplicationContext());
				}
				if(deviceList != null){
					currentDevice = findDeviceById(deviceId);
				}
			}
		}
		return currentDevice;
	}
	public final iSpaceDeviceInfo getPendingDevice(){
		return pendingDevice;
	}
	
	public final void markFirstRunDone(){
		firstRun = true;
	}
	
	public final boolean isPushEnabled() {
		return this.pushEnabled; 
	}
	public final void enablePush(){
		pushEnabled = true;
	}
	
	public final boolean isVibrateEnabled(){
		return vibrateEnabled;
	}
	public final void disableVibrate(){
		this.vibrateEnabled = false;
	}
	
	public final boolean isSoundEnabled(){
		return soundEnabled;
	}
	public final void disableSound() {
		this.soundEnabled = false;
	}
	
	public final boolean isAutoPlayEnabled(){
		return autoPlayEnabled;
	}
	@Override
	public void onCreate(){
		super.onCreate();
		// Runs before the account is loaded, so the head-image file name is based on whatever
		// account the preferences already hold.
		createHeadImage();
		startService(new Intent(this, iSpacePushService.class));
		accountNumber = loadAccountNumber();
		accountCode = loadAccountCode();

		
		Context context = getApplicationContext();
		// Loads newest requests first (LIFO), runs at reduced thread priority, names disk files by
		// MD5, and keeps one size per image in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
		.threadPriority(Thread.NORM_PRIORITY - 2)
		.denyCacheImageMultipleSizesInMemory()
		.diskCacheFileNameGenerator(new Md5FileNameGenerator())
		.tasksProcessingOrder(QueueProcessingType
		.LIFO).writeDebugLogs().build();
		ImageLoader.getInstance().init(config);
	}
	@Override
	public void onTerminate(){
		super.onTerminate();
	}
	public final void disableAutoPlay(){
		this.autoPlayEnabled = false;
	}
	
	public final boolean isTipShown(){
		return tipShown;
	}
	public final void hideTip(){
		tipShown = false;
	}
	
	public final boolean isProfileLoaded(){
		return profileLoaded;
	}
	public final void clearProfileLoaded(){
		profileLoaded = false;
	}
	public final boolean isDialogShown(){
		return dialogShown;
	}
	public final boolean isLoading(){
		return loading;
	}
	
	/**
	 * The update clause adds each device's count after the body has fetched it, e.g. counts 2, 0
	 * and 5 give 7; deviceList must be loaded.
	 */
	public final void recountUnread(){
		unreadCount = 0;
		iSpaceDeviceInfo iSpaceDeviceInfo;
		for (Iterator iterator = deviceList.iterator(); iterator.hasNext(); unreadCount = iSpaceDeviceInfo.getUnReadCount() + unreadCount) {
            iSpaceDeviceInfo = (iSpaceDeviceInfo) iterator.next();
        }
	}
	
	public final boolean isShowAgain(){
		SharedPreferences sp=getSharedPreferences("user_config",0);
		// Defaults to true until disableShowAgain stores false.
		return sp.getBoolean("show_again",true);
	}
	public final void disableShowAgain(){
		SharedPreferences.Editor editor=getSharedPreferences("user_config",0).edit();
		editor.putBoolean("show_again", false);
		editor.commit();
	}
	
	public final boolean loadDeviceState(String device){
		String str = device + "_state";
		SharedPreferences sp = getSharedPreferences("device_fm",0);
		return sp.getBoolean(str,false);
	}

	public final boolean isPlayStyleSaved(){
		SharedPreferences pref=getSharedPreferences("user_config",0);
		return pref.getBoolean("play_style", true);
	}

	
	//更新当前设备列表
	public final void updateDeviceList(List list, String response) {
		
		File dir = getDir("devinfo", 0);
		File file = new File(new StringBuilder().append(dir.getPath()).append("/").append(
				"devinfo.dat").toString());
				
		// The raw response is written only when the cache is missing, older than 300000 ms (five
		// minutes), or the new list is empty.
		if(!file.exists() || (System.currentTimeMillis() - file.lastModified() > 1000 * 60 * 5) || list.size() == 0){
			File dir2 = getApplicationContext().getDir("devinfo", 0);
			File file2 = new File(new StringBuilder().append(dir2.getPath()).append("/").append("devinfo.dat").toString());
			// The labelled block lets a failed file creation skip the write without leaving the
			// method.
			writeFile: {
				if(!file2.exists()){
					try {
						file2.createNewFile();
					} catch (Exception e) {
						Log.e("leo","writeDevListOnFile"+"失败");
						break writeFile;
					}
				}//end if
				FileOutputStream fos2;
				try {
					fos2 = new FileOutputStream(file2);
					fos2.write(response.getBytes());
					fos2.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}//end if
			
		// The caller's list is stored as given, not copied, and findDeviceById below searches it.
		deviceList = list ;
		String saveDeviceId = getSavedDeviceId();

		if(saveDeviceId.isEmpty()){
			currentDevice = null;
		}else{
			currentDevice = findDeviceById(saveDeviceId);
		}
		// With no saved or still-present device, the first entry becomes current; an empty list
		// clears the saved id.
		if(currentDevice == null && list.size()>0)
		{
			currentDevice=(iSpaceDeviceInfo) list.get(0);
       	 	saveCurrentDeviceId(currentDevice.getDeviceID());
		}
		else if(list.size()==0)
		{
			 currentDevice=null;
	       	 saveCurrentDeviceId("");
		}
		String id;
		String sb;
		unreadCount = 0;
		boolean flag = false;
		iSpaceDeviceInfo tempDevice;
		for(Iterator iterator = list.iterator(); iterator.hasNext();){
			tempDevice = (iSpaceDeviceInfo)iterator.next();
			unreadCount = unreadCount + tempDevice.getUnReadCount();
			// Unnamed devices are called "iSpace-" plus the last four id characters, e.g. id
			// "AB12345678" gives "iSpace-5678"; ids must have at least four characters.
			if(tempDevice.getDeviceName() == null || tempDevice.getDeviceName().isEmpty()){
				id = tempDevice.getDeviceID();
				StringBuilder builder = (new StringBuilder()).append("iSpace-"); 
				sb = id.substring(id.length() - 4, id.length());
				tempDevice.setDeviceName(builder.append(sb).toString());
			}
			// currentDevice cannot be null here, because a non-empty list always set it above.
			if (!tempDevice.getDeviceID().equals(currentDevice.getDeviceID()))
				continue;
			currentDevice = tempDevice;
			if(tempDevice.getDeviceName() != null)
				currentDevice.setDeviceName(tempDevice.getDeviceName());
			flag = true;
		}
		// If no list entry had the current id, the first device is chosen and its id saved.
		if(!flag && list.size() > 0){
			currentDevice = (iSpaceDeviceInfo) list.get(0);
			saveCurrentDeviceId(currentDevice.getDeviceID());
		}
	}
	

	public final void setDialogShown(boolean shown){
		dialogShown = shown;
	}
	
}
