/*
 * Hosts the app's four main tabs (fragments held in a fixed array and shown in a pager that is
 * kept in step with a radio-button tab bar) and handles the server replies that reach this screen.
 * Network messages come in through onReciverMessage into handleMessage, which switches on the
 * message ID, updates shared state in the iSpace application, shows toasts and sends follow-up
 * requests. onCreate builds the fragments, picks the start page from the launch intent's push type
 * or the saved dev_exist flag, requests the device list, registers a broadcast receiver and
 * schedules a repeating push-service check. onResume runs a version check at most once per
 * calendar day, re-applies the page for any pending push type and calls syncTabs.
 */
package com.alnerio.ispace;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alnerio.ispace.base.IBaseActiviy;
import com.alnerio.ispace.base.iSpaceAccountMore;
import com.alnerio.ispace.base.iSpaceFragmentActivity;
import com.alnerio.ispace.base.iSpaceMessageHead;
import com.alnerio.ispace.base.iSpaceNetReciverBehavior;
import com.alnerio.ispace.base.iSpaceNoScollPageView;
import com.alnerio.ispace.download.DownloadFileAsyncTask;
import com.alnerio.ispace.rings.RingManager;
import com.alnerio.ispace.util.CodecUtil;
import com.alnerio.ispace.util.DeviceJsonParser;
import com.alnerio.ispace.util.ErrorMessages;
import com.alnerio.ispace.util.RequestBuilder;
import com.alnerio.ispace.util.UiMessages;
import com.alnerio.ispace.widget.ProgressDialog;
import com.alnerio.ispace.widget.DialogBuilder;
import com.alnerio.ispace.widget.iSpaceRadioGroup;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainFragmentActivity extends iSpaceFragmentActivity implements View.OnClickListener,IBaseActiviy,iSpaceNetReciverBehavior{
	/**
	 * handleMessage casts slot 0 to HomeFragment, 1 to DeviceListFragment, 2 to MainPagerFragment
	 * and 3 to SettingsFragment, so each slot must keep that type.
	 */
	Fragment[] fragments; 
	private iSpaceRadioGroup tabRadioGroup;
	private FragmentManager fragmentManager;
	private RadioButton radioTab0;
	private RadioButton radioTab1;
	private RadioButton radioTab2;
	private RadioButton radioTab3;
	private TextView unreadBadge;
	iSpace app;
	iSpaceNoScollPageView viewPager;
	private ActionReceiver actionReceiver;
	private iSpaceAccountMore accountInfo;
	PendingIntent alarmIntent;
	
    private final PageChangeListener pageChangeListener = new PageChangeListener(this);
    /**
     * syncTabs refreshes the fragment in slot 2 whenever this is not 2; because it starts at 1,
     * the first sync refreshes it.
     */
    int pageState = 1;
	
    /**
     * onCreate reads this flag to choose the start page when the launch intent carries no push
     * type; commit writes it synchronously.
     */
    private void saveDevExist(boolean exist) {
		SharedPreferences preferences = getSharedPreferences("user_config",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("dev_exist", exist);
		editor.commit();
	}
	
	/**
	 * Returns false at once when isNotRuledAck rejects the reply; otherwise it dispatches on the
	 * header's message ID and returns true for the IDs it consumes.
	 */
	private boolean handleMessage(String strJson) {
		if (isNotRuledAck(strJson)) {
				return false;
		} else {
			iSpaceMessageHead head = DeviceJsonParser.parseMessageHead(strJson);
					int messageID = head.getMessageID();
					if (messageID == -2147481598) {
						// bind device ack
						int errorCode = DeviceJsonParser.parseAck(strJson).getMessageErrorCode();
						// On success the device list is requested again, and the reply to that
						// request refreshes both device fragments.
						switch (errorCode) {
						case 0:
							UiMessages.showToast(MainFragmentActivity.this,getString(R.string.bind_dev_bind_success));
							sendCustomMessage(RequestBuilder.updateDevice(app.loadAccountNumber()));
							break;
						case -104:
							UiMessages.showToast(MainFragmentActivity.this,getString(R.string.bind_dev_exist));
							break;	
						default : 
							ErrorMessages.showErrorMessage(errorCode,MainFragmentActivity.this);
							break;
						}
						return true;
					}else if (messageID == -2147481578) {
						Log.e("jdoe", "--------answer add friend ack---------");
						return true;
					}
					else if (messageID == -2147481587) {
						Log.e("jdoe", "--------unbind ack---------");
						int errorCode = DeviceJsonParser.parseAck(strJson).getMessageErrorCode();
						// On success, other components learn of the unbind through the broadcast,
						// and the device list is then requested again.
						switch (errorCode) {
						case 0:
							UiMessages.showToast(MainFragmentActivity.this,getString(R.string.unbind_success));
							sendBroadcast(new Intent("com.alnerio.ispace.unbind.dev.succuss"));
							sendCustomMessage(RequestBuilder.updateDevice(app
									.loadAccountNumber()));
							
							break;
						case -103:
							UiMessages.showToast(MainFragmentActivity.this,getString(R.string.unbind_dev_failed));
							break;
						case -304:
							UiMessages.showToast(MainFragmentActivity.this,getString(R.string.unbind_but_not_bind_dev));
							break;
						default : 
							ErrorMessages.showErrorMessage(errorCode,MainFragmentActivity.this);
							break;
						}
						return true;
					} else if ( messageID == -2147481563) {
						// Unlike the other acks, this one reads dev_sn and error straight from
						// message_body instead of going through parseAck.
						Log.e("jdoe", "--------rename devname ack---------");
						Gson gson = new Gson();
						try {
							JSONObject json = new JSONObject(strJson);
							JSONObject body = json.getJSONObject("message_body");
							String devSn = body.getString("dev_sn");
							int errorCode = body.getInt("error");
							if (errorCode == 0) {
								UiMessages.showToast(MainFragmentActivity.this,getString(R.string.rename_dev_success));
								//更新本地devlist；
								if (MainFragmentActivity.this.newDeviceName != null) {
									app.renameDevice(devSn, MainFragmentActivity.this.newDeviceName);
									HomeFragment deviceSettingFragment = (HomeFragment)fragments[0];
									deviceSettingFragment.notifyDataChanged();
									DeviceListFragment hf = (DeviceListFragment)fragments[1];
									hf.refreshDeviceName();
								}else{
									sendCustomMessage(RequestBuilder
											.updateDevice(app
													.loadAccountNumber()));
								}
							} else {
								UiMessages.showToast(MainFragmentActivity.this,getString(R.string.rename_dev_failed));
							}
						} catch (JSONException e) {
							UiMessages.showToast(MainFragmentActivity.this,getString(R.string.rename_dev_failed));
							e.printStackTrace();
						}
						return true;
					} else if (messageID == -2147481597) {
						// device list ack
						int errorCode = DeviceJsonParser
								.parseAck(strJson).getMessageErrorCode();
						switch (errorCode) {
						case 0:
						{
							try {
								JSONObject json = new JSONObject(strJson);
								JSONObject body = json.getJSONObject("message_body");
								// A parse failure here is only logged, so the device list below is
								// still processed.
								int actStatus = body.getInt("act_status");
								app.setPageIndex(actStatus);
							} catch (JSONException e) {
								Log.e("rroe", "e =" + e);
							}
	
							List devList = DeviceJsonParser
									.parseDeviceList(strJson);
							// An empty list stores false, so the next cold start without a push
							// type opens page 0 instead of page 1.
							if (devList.size() > 0) {
								saveDevExist(true);
							} else {
								saveDevExist(false);
							}
							app.updateDeviceList(devList,strJson);
							long currentTime = System.currentTimeMillis();
							// The header time is in seconds and is scaled to milliseconds before
							// the local clock is subtracted. For example, a header time of 1000
							// gives 1,000,000 ms, and a local time of 999,400 ms gives an offset
							// of +600.
							long serverTime = head.getMessageTime() * 1000L;
							app.setOffsetTime(serverTime - currentTime);
							DeviceListFragment homeFragment = (DeviceListFragment)fragments[1];
							// These fragments are refreshed only while attached, because the reply
							// can arrive before the pager has added them.
							if (homeFragment.getActivity() != null) {
								homeFragment.reloadDevices();
								homeFragment.requestWeatherUpdate();
							}
							HomeFragment deviceSettingFragment = (HomeFragment)fragments[0];
							if (deviceSettingFragment.getActivity() != null) {
								deviceSettingFragment.refreshDeviceList();
							}
						}
							break;
						default:
							ErrorMessages.showErrorMessage(errorCode,MainFragmentActivity.this);
							// Other components hear about a failed list fetch through this
							// broadcast in addition to the error message.
							sendBroadcast(new Intent("com.alnerio.ispace.bind.dev.failed"));
							break;
						}
						return true;
					}else if (messageID == -2147481574) {
						return true;
					}else if (messageID == -2147481569) {
						// version check ack
						try {
							JSONObject json = new JSONObject(strJson);
							JSONObject body = json
									.getJSONObject("message_body");
							int errorCode = body.getInt("error");
							// Error 0 passes the server's version number and a base64-decoded
							// description. Error -216 passes 1 as the number and the description
							// as received.
							if(errorCode == 0){
								int ver_num = body.getInt("ver_num");
								String descript = body.getString("descript");
								String ver_str = body.getString("ver_str");
								String url = body.getString("url");
								((SettingsFragment)MainFragmentActivity.this.fragments[3]).showUpdateInfo(ver_num, ver_str,CodecUtil.base64Decode(descript), url);
							}else if(errorCode == -216){
								String descript = body.getString("descript");
								String ver_str = body.getString("ver_str");
								String url = body.getString("url");
								((SettingsFragment)MainFragmentActivity.this.fragments[3]).showUpdateInfo(1, ver_str,descript, url);
							}else {
								ErrorMessages.showErrorMessage(errorCode,MainFragmentActivity.this);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else if(messageID == -2147481572){
						return true;
					}else if(messageID == -2147481562){
						Gson gson = new Gson();
						try {
							JSONObject json = new JSONObject(strJson);
							int errorCode = json.getJSONObject("message_body").getInt("error");
							if(errorCode == 0){
								UiMessages.showToast(this, getString(R.string.setting_add_voice_success));
								iSpace app = (iSpace)getApplication();
								// After a successful add, the voice list is requested again so the
								// screens reflect the change.
								sendCustomMessage(RequestBuilder.getMyVoiceList(app.loadAccountNumber()));
							}else{
								ErrorMessages.showErrorMessage(errorCode, MainFragmentActivity.this);
							}
						} catch (JSONException e) {
							UiMessages.showToast(this, getString(R.string.app_send_fail));
							e.printStackTrace();
						}
						return true;
					}else if(messageID == -2147481559){
						Gson gson = new Gson();
						try {
							JSONObject json = new JSONObject(strJson);
							int errorCode = json.getJSONObject("message_body").getInt("error");
							if(errorCode == 0){
								UiMessages.showToast(this, getString(R.string.str_delete_success));
								iSpace app = (iSpace)getApplication();
								sendCustomMessage(RequestBuilder.getMyVoiceList(app.loadAccountNumber()));
							}else{
								ErrorMessages.showErrorMessage(errorCode, MainFragmentActivity.this);
								// Failure shows both the mapped error message and a generic
								// delete-failed toast.
								UiMessages.showToast(this, getString(R.string.str_delete_fail));
							}
						} catch (JSONException e) {
							UiMessages.showToast(this, getString(R.string.app_send_fail));
							e.printStackTrace();
						}
						return true;
					}else if(messageID == -2147481573){
						return true;
					}
					else if (messageID == -2147481595) {
						return true;
					}
					else if (messageID == -2147481552) {
						return true;
					}
					else if (messageID == -2147481549) {
						try {
							JSONObject json = new JSONObject(strJson);
							int errorCode = json.getJSONObject("message_body").getInt("error");
							if (errorCode == 0) {
								UiMessages.showToast(this,
										getString(R.string.str_delete_success));
								app.enablePush();
								// On success, push is re-enabled and the upload list is requested
								// again with a count of 10.
								sendCustomMessage(RequestBuilder
										.requestMyUpload(
												app.loadAccountNumber(),
												10));
							} else {
								ErrorMessages.showErrorMessage(errorCode, MainFragmentActivity.this);
								UiMessages.showToast(this,
										getString(R.string.str_delete_fail));

							}
						} catch (JSONException e) {
							UiMessages.showToast(this,
									getString(R.string.app_send_fail));
							e.printStackTrace();
						}
						return true;
					}
					else if(messageID == -2147481551){
						try {
							JSONObject json = new JSONObject(strJson);
							int errorCode = json.getJSONObject("message_body").getInt("error");
							if (errorCode == 0) {
								UiMessages.showToast(this,
										getString(R.string.str_rename_success));
								app.enablePush();
								// The reload asks for as many entries as RingManager currently
								// holds in its record ring names.
								sendCustomMessage(RequestBuilder.requestMyUpload(app
										.loadAccountNumber(), RingManager.getRecordRings().names.size()));
							} else {
								ErrorMessages.showErrorMessage(errorCode, MainFragmentActivity.this);
								UiMessages.showToast(this,
										getString(R.string.str_rename_fail));
								
							}
						} catch (JSONException e) {
							UiMessages.showToast(this,
									getString(R.string.app_send_fail));
							e.printStackTrace();
						}
						return true;
					}
					else if(messageID == -2147481544){
						return true;
					}
					// version check ack and unhandled messages
					return false;
		}

	}
	
	/**
	 * Exactly one radio button is checked to match the pager's current item; an item outside 0–3
	 * leaves the buttons as they are. The unread badge is refreshed afterwards in every case.
	 */
	final void syncTabs(){
		int currentItem = viewPager.getCurrentItem();
		if (pageState != 2) {
			((MainPagerFragment) fragments[2]).refreshFragments();
		}
		switch (currentItem) {
		case 0:
			radioTab0.setChecked(true);
			radioTab1.setChecked(false);
			radioTab2.setChecked(false);
			radioTab3.setChecked(false);
			break;
		case 1:
			radioTab0.setChecked(false);
			radioTab1.setChecked(true);
			radioTab2.setChecked(false);
			radioTab3.setChecked(false);
			break;
		case 2:
			radioTab0.setChecked(false);
			radioTab1.setChecked(false);
			radioTab2.setChecked(true);
			radioTab3.setChecked(false);
			break;
		case 3:
			radioTab0.setChecked(false);
			radioTab1.setChecked(false);
			radioTab2.setChecked(false);
			radioTab3.setChecked(true);
			break;
		}
		updateUnreadBadge();
	}
	
	private int getVersionCode() {
		// Falls back to 1 when the package lookup fails, and that value is what onResume sends in
		// the version check.
		int versionCode = 1;
		try {
			PackageManager pm = getPackageManager();
			PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e1) {
			// If an exception was thrown, just return the default value
			e1.printStackTrace();
		} 
		return versionCode;
	}
	
	/**
	 * Set by checkUpdate when the reply has error 0; loadData downloads from updateUrl.
	 */
	private int updateVersionCode;
	private String updateDescript;
	private String updateVersionName;
	private String updateUrl;
	int suggestLevel = 0;
	
	private String getVersionName() {
		// Falls back to an empty string, which then appears as the current version in the update
		// dialog.
		String name = "";
		try {
			PackageManager pm = getPackageManager();
			PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
			name = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("\u7248\u672c\u540d\u79f0\u83b7\u53d6\u5f02\u5e38",
					e.getMessage());
		} 
		return name;
	}
	/**
	 * -1 means no pending push. The value comes from the "type" extra of the launch intent or of a
	 * new intent.
	 */
	private int pushType = -1;
	public final int getPushType() {
		return pushType;
	}
	/**
	 * Resets only when the given type matches, so onResume clears types 16 and 6 while other types
	 * stay pending and are applied again on each resume.
	 */
	public final void clearPushType(int pushType) {
		if (this.pushType == pushType) {
			this.pushType = -1;
		}
	}

	/**
	 * A replacement must match the type that handleMessage casts that slot to.
	 */
	public final void setFragment(int index, Fragment fragment) {
		fragments[index] = fragment;
	}
	private String newDeviceName = null;
	private String devName = null;
	
	
	/**
	 * Must be called before a rename request is sent; the rename ack then applies this name
	 * locally instead of refetching the list.
	 */
	public final void setNewDeviceName(String name) {
		this.newDeviceName = name;
		this.devName = null;
	}

	public final iSpaceAccountMore getAccountInfo() {
		return accountInfo;
	}
	
	/**
	 * A null argument or any error other than 0 shows nothing, and -216 also resets suggestLevel
	 * to 0. With error 0, suggest 1 opens a dialog that cannot be cancelled and has only a confirm
	 * button; any other level adds a cancel button.
	 */
	public final void checkUpdate(String json){
		boolean showDialog = false;
		if (json != null) {
			try {
				JSONObject messageBody = new JSONObject(json)
						.getJSONObject("message_body");
				int error = messageBody.getInt("error");
				if(error == -216){
					suggestLevel = 0;
				}else if (error == 0) {
					showDialog = true;
					updateVersionCode = messageBody.getInt("ver_num");
					updateDescript = messageBody.getString("descript");
					updateVersionName = messageBody.getString("ver_str");
					updateUrl = messageBody.getString("url");
					suggestLevel = messageBody.getInt("suggest");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (showDialog) {
			if (suggestLevel == 1) {
				int currentCode = getVersionCode();
				String currentName = getVersionName();
				// The message reads as follows: current version name, latest version name, then
				// the base64-decoded description, separated by commas.
				StringBuffer contentBuffer = new StringBuffer();
				contentBuffer.append(getString(R.string.current_version_name))
						.append(currentName).append(",")
						.append(getString(R.string.latest_version_name))
						.append(updateVersionName).append(",")
						.append(CodecUtil.base64Decode(updateDescript));
				
				DialogBuilder dialogBuilder = new DialogBuilder(this);
				dialogBuilder
						.setTitle(getString(R.string.setting_about_check_update));
				dialogBuilder.setMessage(contentBuffer.toString());
				dialogBuilder.setPositiveButton(
						getString(R.string.confirm_text),
						new UpdateNowListener(this));
				ProgressDialog dialog = dialogBuilder.create();
				dialog.setCancelable(false);
				dialog.show();
			} else {
				int currentCode = getVersionCode();
				String currentName = getVersionName();
				StringBuffer contentBuffer = new StringBuffer();
				contentBuffer.append(getString(R.string.current_version_name))
						.append(currentName).append(",")
						.append(getString(R.string.latest_version_name))
						.append(updateVersionName).append(",")
						.append(CodecUtil.base64Decode(updateDescript));
				
				DialogBuilder dialogBuilder = new DialogBuilder(this);
				dialogBuilder
						.setTitle(getString(R.string.setting_about_check_update));
				dialogBuilder.setMessage(contentBuffer.toString());
				dialogBuilder.setPositiveButton(
						getString(R.string.confirm_text),
						new UpdateLaterListener(this));
				dialogBuilder.setNegativeButton(
						getString(R.string.dialog_cancel),
						new CancelUpdateListener(this));
				ProgressDialog dialog = dialogBuilder.create();
				dialog.show();
			}
		}
	}
	
	public final void showHomeTab(){
		viewPager.setCurrentItem(0);
		syncTabs();
	}
	
	public final int getCurrentPage(){
		return viewPager.getCurrentItem();
	}
	
	public final void updateUnreadBadge(){
		// The view is looked up again on every call, so this works before any other field has
		// cached it. The badge is hidden only when the unread count is exactly zero.
		unreadBadge = (TextView) findViewById(R.id.unread_badge_textview);
		if(app.getUnreadCount() == 0){
			unreadBadge.setVisibility(View.GONE);
		}else{
			unreadBadge.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void executeAction() {
		
	}
	
	/**
	 * updateUrl is filled only by a checkUpdate reply with error 0, so this depends on that call
	 * having run first.
	 */
	public final void loadData(){
		DownloadFileAsyncTask task = new DownloadFileAsyncTask(MainFragmentActivity.this,
			new LoadCallback(this));
		task.execute(new String[] { updateUrl });
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onAttachFragment(android.app.Fragment fragment) {
		super.onAttachFragment(fragment);
		// The support library's lifecycle fragment attaches during super.onCreate, before the pager exists.
		if (viewPager != null) syncTabs();
	}

	@Override
	public void onClick(View v) {
		
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_1);
		app = (iSpace)getApplication();
		app.closeAllActivities();
		app.registerActivity(this);
		fragments = new Fragment[4];
		fragmentManager = getSupportFragmentManager();
		fragments[0] = new HomeFragment();
		// Registers this activity as the receiver, so server replies arrive in onReciverMessage.
		setCustomReciver(this);
		fragments[1] = new DeviceListFragment();
		fragments[2] = new MainPagerFragment();
		fragments[3] = new SettingsFragment();
		viewPager = (iSpaceNoScollPageView)findViewById(R.id.main_viewpager);
		tabRadioGroup = (iSpaceRadioGroup) findViewById(R.id.main_tab_radiogroup);
		radioTab0 = (RadioButton) findViewById(R.id.tab_devicelist);
		radioTab1 = (RadioButton) findViewById(R.id.tab_home);
		radioTab2 = (RadioButton) findViewById(R.id.tab_messagecenter);
		radioTab3 = (RadioButton) findViewById(R.id.tab_more);

		tabRadioGroup.setOnCheckedIdChangeListener(new RadioGroupListener(this));
		viewPager.setAdapter(new  PagerAdapter2(this, fragmentManager));
		viewPager.setOnPageChangeListener(pageChangeListener);
		Intent startIntent = getIntent();
		pushType = startIntent.getIntExtra("type", -1);
		// Push type 15 carries account JSON; the user name inside it is base64-decoded in place.
		if (pushType == 15) {
			accountInfo = (new Gson()).fromJson(
					startIntent.getStringExtra("account_json"),
					iSpaceAccountMore.class);
			String userName = CodecUtil.base64Decode(accountInfo.getAccountInfo().getUserName());
			accountInfo.getAccountInfo().setUserName(userName);
		}
		// Type 4 and unknown types open page 1, and types 6, 15 and 16 open page 0. Without a push
		// type, the saved dev_exist flag picks page 1 when devices exist, otherwise page 0.
		if (pushType != -1) {
			switch (pushType) {
			case 4:
				viewPager.setCurrentItem(1);
				break;
			case 6:
			case 15:
			case 16:
				viewPager.setCurrentItem(0);
				break;
			default:
				viewPager.setCurrentItem(1);
				break;
			}
		}else{
			SharedPreferences preferences = getSharedPreferences("user_config",Context.MODE_PRIVATE);
			boolean devExist = preferences.getBoolean("dev_exist", false);
			if(devExist){
				viewPager.setCurrentItem(1);
			}else{
				viewPager.setCurrentItem(0);
			}
		}
		// request the device list
		sendCustomMessage(RequestBuilder.updateDevice(app
				.loadAccountNumber()));
		IntentFilter filter  = new IntentFilter();
		filter.addAction("com.alnerio.ispace.system.exit");
		filter.addAction("com.alnerio.update.dev");
		filter.addAction("com.alnerio.ispace.bind.result");
		filter.addAction("com.alnerio.ispace.voice.message");
		filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
		filter.addAction("com.alnerio.ispace.bind.needreplace");
		filter.addAction("com.alnerio.ispace.update.homepage");
		actionReceiver = new ActionReceiver(this);
		registerReceiver(actionReceiver, filter);
		Intent checkIntent = new Intent();
		checkIntent.setAction("com.alnerio.ispace.push.service.check");
		// check the push service every 3 minutes
		alarmIntent = PendingIntent.getBroadcast(this, 0, checkIntent, 0);
		long firstTime = System.currentTimeMillis();
		AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
		am.setRepeating(AlarmManager.RTC, firstTime, 180000L, alarmIntent);
	}
	
	@Override
	protected void onDestroy() {
		app.unregisterActivity(this);
		// Matches the registerReceiver call in onCreate.
		unregisterReceiver(actionReceiver);
		super.onDestroy();
	}
	
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does not finish this activity: the app closes its other activities and the task
		// moves to the background, so this screen keeps its state.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			app.closeOtherActivities(this);
			moveTaskToBack(false);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces any pending push type, and type 16 triggers a device-list refresh at once.
		this.pushType = intent.getIntExtra("type", -1);
		if (pushType == 15) {
			accountInfo = (new Gson()).fromJson(
					intent.getStringExtra("account_json"),
					iSpaceAccountMore.class);
			String userName = CodecUtil.base64Decode(accountInfo.getAccountInfo().getUserName());
			accountInfo.getAccountInfo().setUserName(userName);
		}else if (pushType == 16) {
			sendCustomMessage(RequestBuilder.updateDevice(app.loadAccountNumber()));
		}
		int defaultPage = intent.getIntExtra("default_page", -1);
		// Only values above 0 are applied, so page 0 cannot be selected through this extra.
		if(defaultPage > 0){
			viewPager.setCurrentItem(defaultPage);
		}
	}

	@Override
	public void onReciverMessage(String responseMessage) {
		// The result dialog is shown before the reply is dispatched, whether or not handleMessage
		// consumes it.
		showResultDialog(responseMessage);
		handleMessage(responseMessage);
	}

	@Override
	protected void onResume() {
		sendBroadcast(new Intent("com.alnerio.ispace.push.service.check"));
		resumeTime = System.currentTimeMillis();
		SharedPreferences preferences = getSharedPreferences("start_time", MODE_PRIVATE);
		long time = System.currentTimeMillis();
		// Integer division gives whole days since the epoch in UTC. For example, 172,800,000 ms
		// gives day 2. The stored day defaults to 0, so the first resume always runs the check.
		long timeDay = time/(86400*1000);
		long lastyDay = preferences.getLong("day", 0);
		boolean refresh = false;
		if(timeDay > lastyDay){
			SharedPreferences.Editor editor = preferences.edit();
			editor.putLong("day", timeDay);
			editor.commit();
			refresh = true;
		}
		// check for a newer version once a day
		if(refresh){
			String request = RequestBuilder.checkVersion(getVersionCode());
			new VersionCheckTask(MainFragmentActivity.this).execute(new String[] { request });
		}
		super.onResume();
		// Unknown types fall to default here and leave the page unchanged, unlike in onCreate.
		if (pushType != -1) {
			switch (pushType) {
			case 4:
				viewPager.setCurrentItem(1);
				break;
			case 6:
			case 15:
			case 16:
				viewPager.setCurrentItem(0);
				break;
			default:
				break;
			}

			Intent broadcast = new Intent();
			broadcast.setAction("com.alnerio.ispace.NOTIFICATION_CANCEL");
			
			// Type 15 cancels notification id 1, and every other type uses its own value as the
			// id.
			if(pushType == 15){
				broadcast.putExtra("noti_id", 1);
			}else{
				broadcast.putExtra("noti_id", pushType);
			}
			
			sendBroadcast(broadcast);
			clearPushType(16);
			clearPushType(6);
		}
		syncTabs();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	long resumeTime = 0;
	
}
