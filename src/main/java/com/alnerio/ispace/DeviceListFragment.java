/*
 * Drives the home screen: the current device's name, a weather or offline panel, weekday and date,
 * and four alarm clocks. onCreateView keeps the inflater and onActivityCreated binds the views and
 * sets the static app, so every other method needs that setup to have run. refreshViews picks the
 * panel layout from the device's online flag and caches devOnline and btState, which
 * refreshWeather then combines with weather cached in the "city_weather" preferences. The reply
 * handlers parse the server's JSON, update the app's device list, the cached weather or the stored
 * server address, and redraw through reloadDevices or refreshWeather.
 */
package com.alnerio.ispace;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alnerio.ispace.base.iSpaceAlarmInfo;
import com.alnerio.ispace.base.iSpaceDeviceInfo;
import com.alnerio.ispace.base.iSpaceMessage;
import com.alnerio.ispace.util.ClockStyle;
import com.alnerio.ispace.util.CodecUtil;
import com.alnerio.ispace.util.DeviceJsonParser;
import com.alnerio.ispace.util.ErrorMessages;
import com.alnerio.ispace.util.UiMessages;
import com.alnerio.ispace.widget.DensityUtil;
import com.alnerio.ispace.widget.DialogBuilder;
import com.alnerio.ispace.widget.ISpaceAnalogClockText;
import com.alnerio.ispace.widget.ProgressDialog;
import com.alnerio.ispace.widget.iSpaceDigitalClock;
import com.alnerio.pull.refresh.ui.PullToRefreshScrollView;
import com.google.gson.Gson;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks on the four alarm clocks, the device-switch text, the panel container and the
 * task icon; onClick dispatches on the view id.
 */
public final class DeviceListFragment extends Fragment implements View.OnClickListener {

	/**
	 * Preferences file holding the server host and port that handleWeatherResponse compares
	 * against and overwrites.
	 */
	private static final String CONGFIG_NAME2 = "congfig2";
	/**
	 * Preferences file caching the last weather reply; handleWeatherResponse writes it and
	 * refreshWeather reads it, so the panel can be redrawn without a new request.
	 */
	private static final String CITY_WEATHER2 = "city_weather";

	/**
	 * Filled in onActivityCreated and indexed by Calendar.DAY_OF_WEEK minus one, so index 0 is
	 * used for Calendar.SUNDAY; weekdayOf reads it and cannot work before that setup.
	 */
	private String[] weekdayNames;
	/**
	 * Raw list of iSpaceDeviceInfo taken from the app by reloadDevices and refreshDeviceName.
	 */
	List devices = new ArrayList();
	/**
	 * One HashMap per device other than the current one, holding only "dev_name"; rebuilt by
	 * buildDeviceNames and listed in this order in the switch-device dialog.
	 */
	List deviceMaps = new ArrayList();

	/**
	 * Last address prompt, kept so refreshWeather does not open a second one while this one is
	 * still showing.
	 */
	private ProgressDialog dialog;
	/**
	 * Static so DeviceNameRefreshListener can reach it as DeviceListFragment.app; it is null until
	 * onActivityCreated assigns it.
	 */
	static iSpace app;
	private TextView deviceNameView;
	private ImageView taskIcon;
	private TextView deviceSwitchView;
	/**
	 * Formats the pull-to-refresh label as month-day and hour:minute.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * Saved by onCreateView for onActivityCreated, which inflates the control layout with it.
	 */
	LayoutInflater inflater;

	/**
	 * Views of the weather panel, re-bound by refreshViews each time it inflates one; the offline
	 * layout rebinds only btStateIcon, offlineIcon, weekdayView and dateView, and refreshWeather
	 * touches the rest only when devOnline is 1, which is exactly when they were bound.
	 */
	private LinearLayout weatherLayout;
	private TextView temperatureView;
	private TextView weatherView;
	private ImageView weatherIcon;
	private TextView addressView;
	private TextView weekdayView;
	private TextView dateView;
	private ImageView btStateIcon;
	private ImageView offlineIcon;
	private TextView maxMinView;

	private View weatherRoot;

	private int mode = 1;
	/**
	 * Copied from the current device by refreshViews and forced to 0 when there is none; 1 selects
	 * the weather layout and the online branch of refreshWeather.
	 */
	private int devOnline;
	/**
	 * 0 shows the grey Bluetooth icon, any other value the blue one.
	 */
	private int btState;

	private ScrollView scrollView;

	PullToRefreshScrollView pullRefresh;

	/**
	 * Slots 0 to 3 are bound in onActivityCreated to the four clock views; refreshAlarms places
	 * alarms by their own index.
	 */
	private ISpaceAnalogClockText[] alarmClocks = new ISpaceAnalogClockText[5];

	private iSpaceDigitalClock digitalClock;

	private LinearLayout containerLayout;

	/**
	 * Reassigned from getSharedPreferences on each use rather than kept from setup.
	 */
	private SharedPreferences weatherPrefs;

	/**
	 * Splits the string on '-' into year, month and day and asks Calendar for the weekday; the
	 * month is reduced by one because Calendar months start at 0. Fewer than three parts or a
	 * non-numeric part throws. The null return cannot occur while weekdayNames has seven entries,
	 * since DAY_OF_WEEK runs from 1 to 7.
	 */
	private String weekdayOf(String dateString) {
		int year = Integer.parseInt(dateString.split("-")[0]);
		int month = Integer.parseInt(dateString.split("-")[1]);
		int day = Integer.parseInt(dateString.split("-")[2]);

		Calendar instance = Calendar.getInstance();
		instance.set(year, month - 1, day);
		int dow = instance.get(Calendar.DAY_OF_WEEK);
		if (dow > 0 && dow <= weekdayNames.length) {
			return weekdayNames[dow - 1];
		}

		return null;
	}

	/**
	 * Sets the pull-to-refresh header's last-updated text to the current time in dateFormat.
	 */
	final void refreshTimestamp() {
		long currentTimeMillis = System.currentTimeMillis();
		String timestamp = 0 == currentTimeMillis ? "" : dateFormat
				.format(new Date(currentTimeMillis));
		pullRefresh.setLastUpdated(timestamp);
	}

	@SuppressWarnings("deprecation")
	private void refreshWeather() {

		// Every read below has a default, so before any weather reply is cached the panel shows
		// the default strings and have_weather is false, which hides the weather block.
		weatherPrefs = getActivity().getSharedPreferences(
				CITY_WEATHER2, Context.MODE_PRIVATE);

		String temper = weatherPrefs.getString("weather_live", getActivity()
				.getString(R.string.default_temperature));

		iSpaceDeviceInfo curDr = ((iSpace) this.getActivity().getApplication()).getCurrentDevice();
		// With no current device the address becomes the please_set_city text, so the
		// empty-address prompt below can only fire for a device whose stored address is empty.
		String address;
		if (curDr != null) {
			address = curDr.getDeviceAddress();
		}else {
			address = this.getString(R.string.please_set_city);
		}

		String weatherDesc = weatherPrefs.getString("weather", getActivity().getString(R.string.null_data));
		String maxMin = weatherPrefs.getString("max_min_temperature","");
		String date = weatherPrefs.getString("date", "");
		String fullDate = weatherPrefs.getString("full_date", "2014-01-01");
		int icon = weatherPrefs.getInt("icon", R.drawable.h1);
		boolean haveWeather = weatherPrefs.getBoolean("have_weather", false);

		// Online branch: these views exist only in the weather layout that refreshViews inflated
		// for devOnline 1.
		if (devOnline ==1) {
			addressView.setText(address);
			if (haveWeather) {
				maxMinView.setText(maxMin);
				temperatureView.setText(temper);
				weatherIcon.setImageResource(icon);
				weatherView.setText(weatherDesc);
				maxMinView.setVisibility(View.VISIBLE);
				weatherLayout.setVisibility(View.VISIBLE);
			}else {
				weatherLayout.setVisibility(View.GONE);
				maxMinView.setVisibility(View.GONE);
			}

			// Replaces the weekday and date that refreshViews just wrote from the phone clock with
			// the cached full_date, which falls back to a fixed default until a weather reply
			// stores one.
			weekdayView.setText(weekdayOf(fullDate));
			dateView.setText(fullDate);
		}else {

			// Offline branch: only the views bound from the no-weather layout are used here.
			offlineIcon.setImageResource(R.drawable.alert_offline);
			weekdayView.setText(weekdayOf(fullDate));
			dateView.setText(fullDate);
		}

		if (btState == 0) {
			btStateIcon.setImageResource(R.drawable.bt_grey);
		}else {
			btStateIcon.setImageResource(R.drawable.bt_blue);
		}

		// Ask the user to set the device address when none is known
		if (address.isEmpty()) {
			// Opens the prompt only if none is showing; DeviceSettingClickListener receives this
			// fragment to act on the confirm.
			if (dialog == null || !dialog.isShowing()) {
				String message = getResources().getString(R.string.prompt_deviece_not_setted_address);
				dialog = UiMessages.showConfirmDialog(getActivity(),
						message,
						R.color.base_main_red,
						new DeviceSettingClickListener(this));
			}
		}

	}

	/**
	 * Resets clocks 0 to 3, then fills them from the current device's alarm array: each non-null
	 * entry goes to the clock named by its own getIndex, not its array position, so an entry at
	 * position 2 with index 0 lands on clock 0. The array must hold at least four entries and each
	 * index must name a bound clock, 0 to 3. With no current device the clocks simply stay
	 * cleared.
	 */
	private void refreshAlarms() {

		iSpaceDeviceInfo curDr = app
				.getCurrentDevice();

		for (int i = 0; i < 4; i++) {
			alarmClocks[i].setAlarmInfo(null);
		}

		if (curDr != null) {
			iSpaceAlarmInfo[] alarm = curDr.getAlarm();

			for (int i = 0; i < 4; i++) {
				if (alarm[i] != null) {
					int index = alarm[i].getIndex();
					alarmClocks[index].setAlarmInfo(alarm[i]);

				}
			}

			// Second pass: a clock that received no alarm above is cleared again, and every clock
			// is painted gray while the device reports getDevOnline 0.
			for (int i = 0; i < 4; i++) {
				if (!alarmClocks[i].isDataSet()) {
					alarmClocks[i].setAlarmInfo(null);
				}

				if (curDr.getDevOnline() == 0) {
					alarmClocks[i].setClockColor(ClockStyle.GRAY_CLOCK);
				}

			}
		}
	}

	/**
	 * Inflates home_control_device into the pull-to-refresh scroll view, binds the views, and
	 * assigns app before refreshViews and reloadDevices, which both read it.
	 */
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		pullRefresh = (PullToRefreshScrollView) getView().findViewById(R.id.home_pull_refresh_scrollview);

		scrollView = pullRefresh.getRefreshableView();
		View infoControlView = inflater.inflate(R.layout.home_control_device,
				null);
		scrollView.addView(infoControlView);

		// Pulling down runs DeviceNameRefreshListener, which sends a device request through
		// RefreshAckTask.
		pullRefresh.setOnRefreshListener(new DeviceNameRefreshListener(this));

		refreshTimestamp();

		deviceNameView = (TextView) getView().findViewById(R.id.text_title_bar);
		digitalClock = (iSpaceDigitalClock) getView().findViewById(
				R.id.digital_clock);

		containerLayout = (LinearLayout) getActivity().findViewById(R.id.info_control_container);

		alarmClocks[0] = (ISpaceAnalogClockText) getView().findViewById(R.id.alarm_clock0);
		alarmClocks[1] = (ISpaceAnalogClockText) getView().findViewById(R.id.alarm_clock1);
		alarmClocks[2] = (ISpaceAnalogClockText) getView().findViewById(R.id.alarm_clock2);
		alarmClocks[3] = (ISpaceAnalogClockText) getView().findViewById(R.id.alarm_clock3);

		// Built here from resources; refreshViews below reaches weekdayOf through refreshWeather,
		// so this must come first.
		weekdayNames = new String[] {
				getActivity().getString(R.string.week_1),
				getActivity().getString(R.string.week_2),
				getActivity().getString(R.string.week_3),
				getActivity().getString(R.string.week_4),
				getActivity().getString(R.string.week_5),
				getActivity().getString(R.string.week_6),
				getActivity().getString(R.string.week_7) };

		deviceSwitchView = (TextView) getView().findViewById(R.id.text_switch_device);
		app = (iSpace) getActivity().getApplication();
		deviceSwitchView.setOnClickListener(this);
		alarmClocks[0].setOnClickListener(this);
		alarmClocks[1].setOnClickListener(this);
		alarmClocks[2].setOnClickListener(this);
		alarmClocks[3].setOnClickListener(this);
		containerLayout.setOnClickListener(this);
		taskIcon = (ImageView) getView().findViewById(R.id.task_icon);
		taskIcon.setOnClickListener(this);
		// refreshViews draws from the app's current device; reloadDevices then reloads the device
		// list, redraws and sets the task icon.
		refreshViews();
		reloadDevices();
		// The phone-info upload is sent only while iSpace.instanceCount is 0;
		// handleWeatherResponse sets it to 1 when a host-and-port reply succeeds and back to 0 on
		// its error.
		if (iSpace.instanceCount == 0) {
			uploadPhoneInfo();
		}
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Uses the clock index as the request code so onActivityResult can tell which clock to
	 * refresh; with no current device it only shows the add_device toast.
	 */
	private void openAlarmSet(int index) {

		if (app.getCurrentDevice() == null) {
			UiMessages.showToast(getActivity(), this.getString(R.string.add_device));
		} else {
			Intent intent = new Intent();
			intent.setClass(getActivity(), AlarmSetActivity.class);
			intent.putExtra("index", index);
			startActivityForResult(intent, index);
		}
	}

	/**
	 * Ignores resultCode and data and re-reads the alarm from the current device, so a cancelled
	 * edit still redraws that clock; only request codes 0 to 3 are applied, and only while the
	 * device is online.
	 */
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		iSpaceDeviceInfo curDr = ((iSpace) this.getActivity().getApplication()).getCurrentDevice();
		if (null != curDr) {
			iSpaceAlarmInfo[] alarm = curDr.getAlarm();
			if (curDr.getDevOnline() == 1) {
				if (requestCode >= 0 && requestCode < 4) {
					alarmClocks[requestCode].setAlarmInfo(alarm[requestCode]);
				}
			}
		}
	}

	/**
	 * Reloads the app's device list, rebuilds the switch-dialog names and redraws; page index 0
	 * shows the animated task icon, any other value hides it.
	 */
	public final void reloadDevices() {

		devices = app.getDeviceList();
		buildDeviceNames();
		refreshViews();

		if (app.getPageIndex() == 0) {
			taskIcon.setVisibility(View.VISIBLE);
			taskIcon.setBackgroundResource(R.anim.task_icon_anim);
			AnimationDrawable animationDrawable = (AnimationDrawable) taskIcon
					.getBackground();
			// The start call is posted through AnimationStarter instead of made here, so it runs
			// from the icon's message queue after this method returns.
			taskIcon.post(new AnimationStarter(this, animationDrawable));
		} else {
			taskIcon.setVisibility(View.GONE);
		}

	}

	/**
	 * Handles a reply carrying message_head and message_body. The head timestamp is read in
	 * seconds and scaled to milliseconds, so a timestamp of 100 with a local clock of 99500 ms
	 * gives an offset of 500 ms. Errors 0 and -212 take the same path; any other code only shows
	 * its message. A missing key throws JSONException, which is only printed, so steps already
	 * done, such as the offset, stay applied.
	 */
	public final void handleUpdateResponse(String result) {

		try {
			JSONObject responseMessage = new JSONObject(result);
			JSONObject messageBody = responseMessage.getJSONObject("message_body");
			JSONObject messageHead = responseMessage.getJSONObject("message_head");

			// Offset between the server clock and the local clock
			long timestamp = messageHead.getInt("timestamp")*1000L;
			long currentTimeMillis = System.currentTimeMillis();
			app.setOffsetTime(timestamp - currentTimeMillis);
			int error = messageBody.getInt("error");
			switch (error) {
			case 0:
			case -212:
				// act_status becomes the page index, so 0 here makes reloadDevices below show the
				// task icon.
				int status = messageBody.getInt("act_status");
				app.setPageIndex(status);
				// The device list is parsed from the whole reply string and stored together with
				// that raw string.
				List<iSpaceDeviceInfo> parseDeviceList = DeviceJsonParser
						.parseDeviceList(result);
				app.updateDeviceList(parseDeviceList,result);
				reloadDevices();
				requestWeatherUpdate();
				Intent intent = new Intent();
				intent.putExtra("who", 1);
				intent.setAction("com.alnerio.update.dev");
				getActivity().sendBroadcast(intent);
				((MainFragmentActivity) getActivity()).updateUnreadBadge();
				if (0 == iSpace.instanceCount) {
					uploadPhoneInfo();
				}
				break;

			default:
				ErrorMessages.showErrorMessage(error, getActivity());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Skips the current device by comparing IDs, and adds nothing at all when there is no current
	 * device. Nameless devices get the unnamed_device text plus a counter starting at 0, so two
	 * nameless devices end in 0 and 1, in list order.
	 */
	public final void buildDeviceNames() {
		deviceMaps.clear();
		int unnames = 0;
		for (iSpaceDeviceInfo device : (List<iSpaceDeviceInfo>) devices) {

			if (app.getCurrentDevice() != null && device.getDeviceID() != app.getCurrentDevice().getDeviceID()) {
				HashMap item = new HashMap();
				String deviceName = device.getDeviceName();
				if (deviceName == null) {
					deviceName = this.getString(R.string.unnamed_device) + unnames++;
				}
				item.put("dev_name", deviceName);
				deviceMaps.add(item);
			}
		}
	}

	/**
	 * Builds the message head by serializing iSpaceMessage.getMessageHead with Gson and reparsing
	 * it as a JSONObject, adds a body of type 0, "manufacturer#model", the OS release and the
	 * telephony device id, then sends it on a DecodeRefreshTask.
	 */
	private void uploadPhoneInfo() {

		String brand = Build.MANUFACTURER + "#" + Build.MODEL;
		String osVersion = Build.VERSION.RELEASE;

		iSpaceMessage message = new iSpaceMessage();
		message.setMessageID(2092);
		message.setMessageUserID(app.loadAccountNumber());

		Gson gson = new Gson();
		String json = gson.toJson(message.getMessageHead());
		JSONObject resultHead = null;
		try {
			resultHead = new JSONObject(json); 
		} catch (JSONException e) {

			e.printStackTrace();
		}

		JSONObject messageJson = new JSONObject();

		JSONObject messageBody = new JSONObject();

		TelephonyManager TelephonyMgr = (TelephonyManager) getActivity().getSystemService(
				Context.TELEPHONY_SERVICE);
		// A null device id is replaced below so the imei key is still present in the body.
		String imei = TelephonyMgr.getDeviceId();

		if (imei == null) {
			imei="";
		}

		try {
			messageBody.put("type", 0);
			messageBody.put("brand", brand);
			messageBody.put("os_version", osVersion);
			messageBody.put("imei", imei);
			messageJson.put("message_body", messageBody);
			messageJson.put("message_head", resultHead);
			String log = "upLoadPhoneInfo=" + messageJson.toString();

		} catch (JSONException e) {

			e.printStackTrace();
		}
		new DecodeRefreshTask(DeviceListFragment.this)
				.execute(new String[] { messageJson.toString() });
	}

	/**
	 * Dispatches on the head's command value; three values are handled and any other is ignored.
	 * The first branch caches weather fields, the second updates the device list, the third
	 * records the server host and port. A JSONException from the outer parse is swallowed without
	 * a trace, and since the error code is read before any branch, a reply lacking it changes
	 * nothing.
	 */
	public final void handleWeatherResponse(String result) {

		JSONObject responseMessage;

		try {
			responseMessage = new JSONObject(result);
			JSONObject resultHead = responseMessage
					.getJSONObject("message_head");
			JSONObject messageBody = responseMessage
					.getJSONObject("message_body");
			int error = messageBody.getInt("error");
			if (resultHead.getInt("command") == -2147481572) {
				switch (error) {
				case 0:
					Gson gson = new Gson();
					try {
						JSONObject root = new JSONObject(result);

						// The reply's datetime is stored as full_date, which weekdayOf splits on
						// '-', so it must keep a year-month-day form.
						String date = messageBody.getString("datetime");
						String wind = messageBody.getString("wind");
						// The temp field is base64-decoded into the max/min text; ac_temp is
						// stored as is with a degree Celsius sign appended.
						final String maxMin = CodecUtil.base64Decode(messageBody.getString("temp"));
						String temper = messageBody.getString("ac_temp");
						int weatherType = messageBody.getInt("weather");

						// Weather types 1 to 18 map to drawables h1 to h18; any other value keeps
						// h1 here and the null_data text below.
						int icon = R.drawable.h1;
						switch (weatherType) {
						case 1:
							icon = R.drawable.h1;
							break;
						case 2:
							icon = R.drawable.h2;
							break;
						case 3:
							icon = R.drawable.h3;
							break;
						case 4:
							icon = R.drawable.h4;
							break;
						case 5:
							icon = R.drawable.h5;
							break;
						case 6:
							icon = R.drawable.h6;
							break;
						case 7:
							icon = R.drawable.h7;
							break;
						case 8:
							icon = R.drawable.h8;
							break;
						case 9:
							icon = R.drawable.h9;
							break;
						case 10:
							icon = R.drawable.h10;
							break;
						case 11:
							icon = R.drawable.h11;
							break;
						case 12:
							icon = R.drawable.h12;
							break;
						case 13:
							icon = R.drawable.h13;
							break;
						case 14:
							icon = R.drawable.h14;
							break;
						case 15:
							icon = R.drawable.h15;
							break;
						case 16:
							icon = R.drawable.h16;
							break;
						case 17:
							icon = R.drawable.h17;
							break;
						case 18:
							icon = R.drawable.h18;
							break;

						}

						String weather = getActivity().getString(R.string.null_data);
						Context context = getActivity();
						switch (weatherType) {
						case 1:
							weather = context.getResources().getString(
									R.string.weather_type_1);
							break;
						case 2:
							weather = context.getResources().getString(
									R.string.weather_type_2);
							break;
						case 3:
							weather = context.getResources().getString(
									R.string.weather_type_3);
							break;
						case 4:
							weather = context.getResources().getString(
									R.string.weather_type_4);
							break;
						case 5:
							weather = context.getResources().getString(
									R.string.weather_type_5);
							break;
						case 6:
							weather = context.getResources().getString(
									R.string.weather_type_6);
							break;
						case 7:
							weather = context.getResources().getString(
									R.string.weather_type_7);
							break;
						case 8:
							weather = context.getResources().getString(
									R.string.weather_type_8);
							break;
						case 9:
							weather = context.getResources().getString(
									R.string.weather_type_9);
							break;
						case 10:
							weather = context.getResources().getString(
									R.string.weather_type_10);
							break;
						case 11:
							weather = context.getResources().getString(
									R.string.weather_type_11);
							break;
						case 12:
							weather = context.getResources().getString(
									R.string.weather_type_12);
							break;
						case 13:
							weather = context.getResources().getString(
									R.string.weather_type_13);
							break;
						case 14:
							weather = context.getResources().getString(
									R.string.weather_type_14);
							break;
						case 15:
							weather = context.getResources().getString(
									R.string.weather_type_15);
							break;
						case 16:
							weather = context.getResources().getString(
									R.string.weather_type_16);
							break;
						case 17:

							weather = context.getResources().getString(
									R.string.weather_type_17);
							break;
						case 18:
							weather = context.getResources().getString(
									R.string.weather_type_18);
							break;

						}
						// Each key gets its own edit and commit; have_weather is set to true last,
						// after the fields refreshWeather shows with it.
						weatherPrefs = getActivity().getSharedPreferences(
								CITY_WEATHER2, Context.MODE_PRIVATE);

						weatherPrefs.edit().putString("full_date", date)
								.commit();
						weatherPrefs.edit().putString("weather_live", temper + "\u2103")
						.commit();
						weatherPrefs.edit().putString("weather", weather + " ")
								.commit();
						weatherPrefs.edit().putString("max_min_temperature", maxMin)
								.commit();
						weatherPrefs.edit().putInt("icon", icon)
						.commit();
						weatherPrefs.edit().putBoolean("have_weather", true)
						.commit();

					} catch (JSONException e) {
						// Every field is read before the first commit, so a missing one leaves the
						// cache unchanged; refreshWeather still redraws from the previous values.
						UiMessages.showToast(getActivity(), this.getString(R.string.invalid_city));
						e.printStackTrace();
					}
					refreshWeather();

					break;

				// A non-zero error shows its message and sets have_weather to false, so the redraw
				// hides the weather block while keeping the other cached values.
				default:
					ErrorMessages.showErrorMessage(error, getActivity());
					weatherPrefs = getActivity().getSharedPreferences(
							CITY_WEATHER2, Context.MODE_PRIVATE);
					weatherPrefs.edit().putBoolean("have_weather", false)
					.commit();
					refreshWeather();
					break;
				}

			} else if ((resultHead.getInt("command") == -2147481597)) {

				// Device-list reply: -212 and 0 both store the parsed list and redraw; only 0 may
				// trigger the phone-info upload.
				switch (error) {
				case -212:
					List<iSpaceDeviceInfo> timeoutDeviceList = DeviceJsonParser
							.parseDeviceList(result);

					app.updateDeviceList(timeoutDeviceList,result);

					reloadDevices();
					break;

				case 0:
					List<iSpaceDeviceInfo> parseDeviceList = DeviceJsonParser
							.parseDeviceList(result);

					app.updateDeviceList(parseDeviceList,result);

					reloadDevices();
					if (0 == iSpace.instanceCount) {
						uploadPhoneInfo();
					}
					break;

				default:
					ErrorMessages.showErrorMessage(error, getActivity());
				}
			} else if (resultHead.getInt("command") == -2147481556) {

				// Server-address reply: success sets iSpace.instanceCount to 1, which the upload
				// checks elsewhere in this class then skip; any error resets it to 0.
				switch (error) {
				case 0:
					iSpace.instanceCount = 1;
					try {

						String server = messageBody.getString("host");
						int port = messageBody.getInt("port");
						SharedPreferences preferences = getActivity()
								.getSharedPreferences(CONGFIG_NAME2,
										Activity.MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						String serverAddress = preferences.getString("host", "");
						int serverPort = preferences.getInt("port", 0);
						// Store and announce the server only when it changed
						if (!(server.equals(serverAddress) && port == serverPort)) {
							editor.putString("host", server);
							editor.putInt("port", port);
							editor.commit();
							Intent intent=new Intent();
							intent.setAction("com.alnerio.ispace.serverchange");
							intent.putExtra("host",server);
							intent.putExtra("port", port);
							getActivity().sendBroadcast(intent);
						}

					} catch (JSONException e) {

					}

					break;

				default:
					iSpace.instanceCount = 0;
					break;
				}
			}

		} catch (JSONException e) {

		}

	}

	/**
	 * Reloads the device list and names and rewrites only the title, where a nameless device shows
	 * the unnamed text plus its ID in parentheses. Unlike refreshViews it leaves btState, the
	 * panel and the clocks alone, and changes devOnline only when there is no current device.
	 */
	public final void refreshDeviceName() {

		devices = app.getDeviceList();
		buildDeviceNames();

		iSpaceDeviceInfo curDr = app.getCurrentDevice();
		if (null != curDr) {
			String deviceName = curDr.getDeviceName();
			if (deviceName == null || deviceName.isEmpty()) {
				deviceName = this.getString(R.string.unnamed) + "(" + curDr.getDeviceID() + ")";
			}
			deviceNameView.setText(deviceName);
		} else {
			devOnline = 0;
			deviceNameView.setText(this.getString(R.string.no_device));
		}
	}

	/**
	 * Caches devOnline and btState from the current device, inflates the weather layout when
	 * devOnline is 1 and the no-weather layout otherwise, and makes it the container's only child.
	 * It then writes today's weekday and the zero-padded month and day, so day 5 becomes "05",
	 * before refreshWeather and refreshAlarms fill in the rest.
	 */
	public final void refreshViews() {

		iSpaceDeviceInfo curDr = app.getCurrentDevice();

		if(null != curDr){
			String deviceName = curDr.getDeviceName();
			if (deviceName == null || deviceName.isEmpty()) {
				deviceName = this.getString(R.string.unnamed) + "(" + curDr.getDeviceID() + ")";
			}
			deviceNameView.setText(deviceName);
			devOnline = curDr.getDevOnline();
			btState = curDr.getBtState();
		}else {
			devOnline = 0;
			btState = 0;
			deviceNameView.setText(this.getString(R.string.no_device));
		}

		LayoutInflater inflater = getActivity().getLayoutInflater();
		View view;

		if (devOnline ==1) {
			view = inflater.inflate(R.layout.home_weather_view,null);
			weatherLayout = (LinearLayout) view.findViewById(R.id.home_weather_layout);
			weatherIcon = (ImageView) view.findViewById(R.id.icon_weather);
			weatherRoot = view;
			temperatureView = (TextView) view.findViewById(R.id.temperature_view);
			addressView = (TextView) view.findViewById(R.id.text_weather_address);
            weatherView = (TextView) view.findViewById(R.id.weather_view);
			weekdayView = (TextView) view.findViewById(R.id.text_week_day);
			dateView  = (TextView) view.findViewById(R.id.text_date);
			maxMinView = (TextView) view.findViewById(R.id.text_max_min);
			btStateIcon = (ImageView) view.findViewById(R.id.btstate_icon);
			offlineIcon = (ImageView) view.findViewById(R.id.offline_icon);

		}else {
			view = inflater.inflate(R.layout.home_weather_no_view, null);
			btStateIcon = (ImageView) view.findViewById(R.id.btstate_icon);
			offlineIcon = (ImageView) view.findViewById(R.id.offline_icon);
			weekdayView = (TextView) view.findViewById(R.id.text_week_day);
			dateView  = (TextView) view.findViewById(R.id.text_date);
		}
		containerLayout.removeAllViews();
		containerLayout.addView(view);

		String[] weekdays = { getString(R.string.week_1),
				getString(R.string.week_2), getString(R.string.week_3),
				getString(R.string.week_4), getString(R.string.week_5),
				getString(R.string.week_6), getString(R.string.week_7) };
		Calendar instance = Calendar.getInstance();
		weekdayView.setText(weekdays[instance.get(Calendar.DAY_OF_WEEK) - 1]);
		final String mm = String
				.format("%02d", (instance.get(Calendar.MONTH) + 1));
		final String dd = String.format("%02d", instance.get(Calendar.DATE));
		dateView.setText(mm + "." + dd);

		refreshWeather();
		refreshAlarms();

	}

	/**
	 * Sends nothing unless the current device is online. The city is the device address
	 * base64-encoded, lowercased first when the default locale language is "en", and goes in a
	 * body with req_id 0 under a head built from iSpaceMessage through Gson; a DecodeRefreshTask
	 * sends it.
	 */
	public final void requestWeatherUpdate() {
		iSpace application = (iSpace) getActivity().getApplication();
		iSpaceDeviceInfo currentDevice = application.getCurrentDevice();
		if (currentDevice != null && currentDevice.getDevOnline() == 1) {
			String addr = currentDevice.getDeviceAddress();
			String encode = CodecUtil.base64Encode(addr);

			if (Locale.getDefault().getLanguage().equals("en")) {
				encode = CodecUtil.base64Encode(addr.toLowerCase());
			}

			iSpaceMessage message = new iSpaceMessage();

			message.setMessageID(2076);
			message.setMessageUserID(application.loadAccountNumber());

			Gson gson = new Gson();
			String json = gson.toJson(message.getMessageHead());
			JSONObject resultHead = null;
			try {
				resultHead = new JSONObject(json);
			} catch (JSONException e) {

				e.printStackTrace();
			}

			JSONObject messageJson = new JSONObject();

			JSONObject messageBody = new JSONObject();

			try {
				messageBody.put("req_id", 0);
				messageBody.put("city", encode);
				messageJson.put("message_body", messageBody);
				messageJson.put("message_head", resultHead);
				String log = "home updateWeather=" + messageJson.toString();

			} catch (JSONException e) {

				e.printStackTrace();
			}

			new DecodeRefreshTask(DeviceListFragment.this).execute(new String[] { messageJson
					.toString() });
		}

	}

	/**
	 * Clock ids map to alarm indexes 0 to 3 for openAlarmSet. The switch-device case lists
	 * deviceMaps in order and shows no_other_device when it is empty; the display size in dp it
	 * computes is only printed. The task icon opens iSpaceAwardTaskActivity.
	 */
	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.alarm_clock0:
			openAlarmSet(0);
			break;
		case R.id.alarm_clock1:
			openAlarmSet(1);
			break;
		case R.id.alarm_clock2:
			openAlarmSet(2);
			break;
		case R.id.alarm_clock3:
			openAlarmSet(3);
			break;

		case R.id.text_switch_device:
			DisplayMetrics dm = getResources().getDisplayMetrics();  
			int widthDp = DensityUtil.pxToDp(getActivity(), dm.widthPixels);
			System.out.println("widthDp="+widthDp);
			int heightDp = DensityUtil.pxToDp(getActivity(), dm.heightPixels);
			System.out.println("widthDp="+heightDp);
			DialogBuilder builder = new DialogBuilder(getActivity());
			builder.setTitle(R.string.text_select_device);
			for (int i = 0; i < deviceMaps.size(); i++) {
				builder.addItem((((HashMap) deviceMaps.get(i)).get("dev_name")).toString());
			}

			if (deviceMaps.size()==0) {
				builder.setMessage(getString(R.string.no_other_device));
			}

			builder.setItemClickListener(new DeviceItemClickListener2(this));
			builder.setNegativeButton(R.string.cancel,
					new DismissDialogListener2(this));
			builder.create().show();
			break;

		case R.id.task_icon:
			Intent intent = new Intent(getActivity(), iSpaceAwardTaskActivity.class);
			getActivity().startActivity(intent);
			break;

		default:
			break;
		}

	}

	/**
	 * Inflates home_layout without attaching it to the container and keeps the inflater for
	 * onActivityCreated.
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		View root = inflater.inflate(R.layout.home_layout, container, false);
		return root;
	}

	@Override
	public final void onLowMemory() {
		super.onLowMemory();
	}

	/**
	 * Hands this fragment to MainFragmentActivity.setFragment with 1 before the superclass call,
	 * then redraws the weather from the preferences; the views it uses were bound in
	 * onActivityCreated, which the fragment lifecycle runs earlier.
	 */
	@Override
	public final void onResume() {
		((MainFragmentActivity) getActivity())
				.setFragment(1, this);
		super.onResume();

		refreshWeather();

	}

}
