/*
 * Robolectric tests that run the main screen and the device jobs end to end against an in-process
 * server, which keeps accounts and devices and records every request the app sends. Each test
 * seeds the server, logs in through Screens.loggedIn, then works the views through shared helpers:
 * they idle the main looper, lay lists out at a fixed 480 by 800 size so rows exist, and dispatch
 * synthetic touch events. Background network results are awaited with StartJobsTest.waitUntil
 * before asserting. The assertions check both the screen and the server side: its recorded request
 * JSON, its account and device fields, and DeviceCommands. The server, the app and the two account
 * ids are set up fresh in @Before and shared by every test and by the helpers that read them.
 */
package com.alnerio.ispace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alnerio.ispace.base.iSpaceDeviceInfo;
import com.alnerio.ispace.bt.BluetoothClientService;
import com.alnerio.ispace.bt.BluetoothConstants;
import com.alnerio.ispace.device.StandInDevice;
import com.alnerio.ispace.server.DeviceCommands;
import com.alnerio.ispace.server.StandInServer;
import com.alnerio.ispace.service.iSpacePushService;
import com.alnerio.ispace.util.DeviceJsonParser;
import com.alnerio.pull.refresh.ui.PullToRefreshListView;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** The main screen and the devices, each job run from the logged-in start. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
	/**
	 * A new instance is made for each test; lastRequest(command) gives the last JSON the app sent
	 * with that command, and requests() gives all of them in order.
	 */
	private StandInServer server;
	/**
	 * The Robolectric application cast to iSpace, read for preferences, the device list, the
	 * current device and broadcasts.
	 */
	private iSpace app;
	/**
	 * The uid addAccount returned; it is the owner passed to addDevice and is matched as
	 * "user_id":<uid> inside the request JSON.
	 */
	private int alice;
	/**
	 * A second account, used as the friend on a device row and as the one asking to be friends.
	 */
	private int bob;

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start();
		// Static fields outlive a single test, so the app's statics are cleared before any account
		// or login exists.
		iSpace.resetStatics();
		app = (iSpace) RuntimeEnvironment.getApplication();
		alice = server.addAccount("alice", "secret1", "alice@example.com");
		bob = server.addAccount("bob", "secret2", "bob@example.com");
	}

	@After
	public void stopServer() {
		// Stopped after every test, so the next @Before starts an empty server.
		server.stop();
	}

	/** Four tabs in a pager that does not swipe, 2051 on open, the unread badge, the back key, the 180 s check. */
	@Test
	public void mainScreenOpensOnTheDeviceListWithFourTabs() throws Exception {
		// The unread count is set before login, so it is already in place when the app first asks
		// for the device list.
		server.addDevice(alice, "SN0001", "Bedroom", "Berlin").unread = 2;
		MainFragmentActivity main = Screens.loggedIn("alice", "secret1");
		// Page 0 is the device list; tab_home, tab_messagecenter and tab_more select pages 1, 2
		// and 3 below.
		assertEquals(0, main.getCurrentPage());
		// Waiting for exactly one row also proves the list answer arrived and was shown.
		deviceList(main, 1);
		// The request is matched as text, so the JSON must hold "user_id": followed directly by
		// the uid, with no space.
		assertTrue(server.lastRequest(2051).contains("\"user_id\":" + alice));
		// The read defaults to false, so this passes only if the app stored dev_exist as true
		// after the list loaded.
		assertTrue(app.getSharedPreferences("user_config", Context.MODE_PRIVATE).getBoolean("dev_exist", false));

		main.findViewById(R.id.tab_home).performClick();
		assertEquals(1, main.getCurrentPage());
		assertEquals(View.VISIBLE, main.findViewById(R.id.unread_badge_textview).getVisibility());
		main.findViewById(R.id.tab_more).performClick();
		assertEquals(3, main.getCurrentPage());
		// Swiping the pager must leave the page unchanged; only the tab clicks move it.
		swipe(main.viewPager);
		assertEquals(3, main.getCurrentPage());
		main.findViewById(R.id.tab_messagecenter).performClick();
		assertEquals(2, main.getCurrentPage());

		// The next alarm the app scheduled is the repeating service check.
		ShadowAlarmManager.ScheduledAlarm check = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();
		// 180000 ms is the 180 s check interval.
		assertEquals(180000L, check.interval);
		assertEquals("com.alnerio.ispace.push.service.check", shadowOf(check.operation).getSavedIntent().getAction());

		// The back key is consumed (true) and the activity keeps running, so back does not close
		// the main screen.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(main.isFinishing());

	}

	/** A row shows owner, friend and its avatar, unread count and state; pulling down asks 2051 again; a tap opens the chat. */
	@Test
	public void deviceListShowsRowsRefreshesAndOpensTheChat() throws Exception {
		// addFile serves the PNG bytes and returns their URL, which becomes bob's picture address.
		server.account(bob).picUrl = server.addFile("bob.png", png());
		StandInServer.Device bedroom = server.addDevice(alice, "SN0001", "Bedroom", "Berlin");
		// The friend uid makes the row show bob as the friend, with his avatar.
		bedroom.friendUid = bob;
		bedroom.unread = 3;
		MainFragmentActivity main = Screens.loggedIn("alice", "secret1");
		ListView list = deviceList(main, 1);
		View row = list.getChildAt(0);
		assertEquals("Bedroom", text(row, 2131427468));
		assertEquals("alice", text(row, 2131427469));
		assertEquals("bob", text(row, 2131427464));
		assertEquals("3", text(row, 2131427461));
		// This broadcast names the device by serial in arg2 and raises its unread count by one.
		Intent unread = new Intent("com.alnerio.ispace.update.message.unread");
		unread.putExtra("arg2", "SN0001");
		app.sendBroadcast(unread);
		// The list is laid out again so the row is rebound with the new count, which goes from 3
		// to 4.
		layout(list);
		assertEquals("4", text(list.getChildAt(0), 2131427461));
		// The count is also written to the device data DeviceJsonParser loads, not only to the
		// row.
		assertEquals(4, ((iSpaceDeviceInfo) DeviceJsonParser.loadDevices(app).get(0)).getUnReadCount());
		ImageView friendAvatar = row.findViewById(2131427462);
		// The avatar loads off the main thread; a RoundedDrawable appears only once the image
		// loader has shown the fetched bitmap.
		StartJobsTest.waitUntil(() -> friendAvatar.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);

		// The second device exists only on the server until the app asks for the list again.
		server.addDevice(alice, "SN0002", "Kitchen", "Munich");
		// The number of requests so far, so the refresh can be shown to have sent at least one
		// more.
		int asked = server.requests().size();
		pullDown(main.findViewById(R.id.refreshable_view));
		deviceList(main, 2);
		assertTrue(server.requests().size() > asked);
		assertEquals("Kitchen", text(list.getChildAt(1), 2131427468));
		// A device with no unread count set hides its count view instead of showing 0.
		assertEquals(View.GONE, list.getChildAt(1).findViewById(2131427461).getVisibility());

		// Tapping row 0 starts ChatActivity, with the serial and the name as extras.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("SN0001", chat.getStringExtra("dev_sn"));
		assertEquals("Bedroom", chat.getStringExtra("dev_name"));
	}

	/** Manage mode, the rename dialog and 2085: the new name shows in the list and on the home page. */
	@Test
	public void renameShowsTheNewNameInTheListAndOnTheHomePage() throws Exception {
		StandInServer.Device bedroom = server.addDevice(alice, "SN0001", "Bedroom", "Berlin");
		MainFragmentActivity main = Screens.loggedIn("alice", "secret1");
		ListView list = deviceList(main, 1);
		// edit_trigger turns on manage mode; the list is laid out again so the rows show their
		// manage controls.
		main.findViewById(R.id.edit_trigger).performClick();
		layout(list);
		list.getChildAt(0).findViewById(2131427467).performClick();
		Dialog rename = ShadowDialog.getLatestDialog();
		((EditText) rename.findViewById(R.id.device_name_edit)).setText("  Nursery ");
		rename.findViewById(R.id.positiveButton).performClick();

		// The rename goes out on a background request, so the server's field is polled.
		StartJobsTest.waitUntil(() -> "Nursery".equals(bedroom.name));
		StartJobsTest.waitUntil(() -> app.getString(R.string.rename_dev_success).equals(ShadowToast.getTextOfLatestToast()));
		layout(list);
		assertEquals("Nursery", text(list.getChildAt(0), 2131427467));
		// The home page title bar shows the new name too.
		assertEquals("Nursery", StartJobsTest.text(main, R.id.text_title_bar));
		// The rename leaves the device's city unchanged.
		assertEquals("Berlin", bedroom.city);
	}

	/** Unbind after the confirm dialog (2061 goal 1): the device leaves the list and the server. */
	@Test
	public void unbindRemovesTheDevice() throws Exception {
		server.addDevice(alice, "SN0001", "Bedroom", "Berlin");
		MainFragmentActivity main = Screens.loggedIn("alice", "secret1");
		ListView list = deviceList(main, 1);
		main.findViewById(R.id.edit_trigger).performClick();
		layout(list);
		// Clicking this view on the first row brings up the confirm dialog checked next.
		list.getChildAt(0).findViewById(2131427471).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.str_del_device_info), StartJobsTest.text(confirm, R.id.message));
		confirm.findViewById(R.id.positiveButton).performClick();

		// The app's device list empties once the server has accepted the unbind.
		StartJobsTest.waitUntil(() -> app.getDeviceList().isEmpty());
		assertTrue(server.lastRequest(2061).contains("\"goal\":1"));
		// DeviceCommands no longer knows the serial, so the device has left the server.
		assertNull(DeviceCommands.find("SN0001"));
		// With no devices left, pull_scroll_view is shown instead of the list.
		assertEquals(View.VISIBLE, main.findViewById(R.id.pull_scroll_view).getVisibility());
	}

	/** A request banner (user.ask) answered with Accept sends 2070 result 1: the two become friends. */
	@Test
	public void acceptingARequestAnswers2070() throws Exception {
		MainFragmentActivity main = Screens.loggedIn("alice", "secret1");
		// Bob's add-friend request is posted directly over HTTP, so the server holds a pending
		// request from bob to alice; only a non-null answer is checked.
		assertNotNull(com.alnerio.ispace.download.HttpUtil.post(com.alnerio.ispace.util.RequestBuilder.addFriend(bob, "alice"), "utf-8"));
		Intent ask = new Intent("com.alnerio.ispace.user.ask");
		// The JSON has the shape the push listener broadcasts for a friend request, carrying bob's
		// uid.
		ask.putExtra("account_json", "{\"acc_info\":{\"name\":\"Ym9i\",\"uid\":" + bob + ",\"email\":\"\",\"phone_no\":\"\"},\"city\":\"\",\"pic_url\":\"\",\"pic_id\":-1,\"sex\":-1}");
		app.sendBroadcast(ask);
		// The receiver runs on the main looper, so it is idled before the banner is read.
		shadowOf(Looper.getMainLooper()).idle();
		TextView banner = main.findViewById(R.id.bind_confirm);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals("bob " + app.getString(R.string.request_add_friend_text), banner.getText().toString());

		banner.performClick();
		Dialog answer = ShadowDialog.getLatestDialog();
		assertTrue(StartJobsTest.text(answer, R.id.message).startsWith("bob"));
		answer.findViewById(R.id.positiveButton).performClick();
		// The banner hides as soon as Accept is clicked, before the server has answered.
		assertEquals(View.GONE, banner.getVisibility());
		// The friendship is kept on both accounts; alice's side is polled because the answer
		// arrives in the background.
		StartJobsTest.waitUntil(() -> server.account(alice).friends.contains(bob));
		assertTrue(server.lastRequest(2070).contains("\"result\":1"));
		assertTrue(server.account(bob).friends.contains(alice));
	}

	/**
	 * A paired stand-in device, the SPP connect, the Wi-Fi dialog and the frame: the device
	 * answers 0 and joins the server for alice, so the device list and the home page show it.
	 */
	@Test
	public void bluetoothBindSendsTheWifiFrameAndTheDeviceJoins() throws Exception {
		// The BSSID is given with colons; the frame the device receives carries it without them,
		// "0a1b2c3d4e5f".
		connectedWifi("Home", "0a:1b:2c:3d:4e:5f");
		// The serial and the Bluetooth name are separate; the list later shows the name the device
		// is listed under on the server, not "iSpace-BT".
		StandInDevice speaker = pairedDevice("80000042", "iSpace-BT");
		MainFragmentActivity main = Screens.loggedIn("alice", "secret1");
		// The login asked for BluetoothClientService; it is created here from the recorded intent,
		// because the framework's start is not carried out by itself.
		startService(BluetoothClientService.class);
		main.findViewById(R.id.btn_bluetooth_bind).performClick();
		Dialog paired = ShadowDialog.getLatestDialog();
		// The paired-devices dialog lists the bonded device at position 0 under its Bluetooth
		// name.
		clickItem(paired, 0, "iSpace-BT");
		// The Wi-Fi dialog appears only after the SPP connection is made in the background, so the
		// test waits for its wifi_name view.
		StartJobsTest.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.wifi_name) != null);
		Dialog wifi = ShadowDialog.getLatestDialog();
		assertEquals("Home", StartJobsTest.text(wifi, R.id.wifi_name));
		((EditText) wifi.findViewById(R.id.password_edit_text)).setText("12345678");
		wifi.findViewById(R.id.positiveButton).performClick();

		StartJobsTest.waitUntil(() -> app.getString(R.string.bind_success_message).equals(ShadowToast.getTextOfLatestToast()));
		// The device answered 0, and the fields it parsed from the frame are checked one by one.
		assertEquals(0, speaker.lastResult());
		assertEquals(alice, speaker.frameUid());
		assertEquals("Home", speaker.frameSsid());
		assertEquals("12345678", speaker.framePassword());
		assertEquals("0a1b2c3d4e5f", speaker.frameBssid());
		// The device has joined the server with alice as its owner.
		assertEquals(alice, DeviceCommands.find("80000042").ownerUid);

		// Before the bind the list was empty, so pull_scroll_view is the view shown and the one
		// pulled to refresh.
		pullDown(main.findViewById(R.id.pull_scroll_view));
		ListView list = deviceList(main, 1);
		assertEquals("iSpace-0042", text(list.getChildAt(0), 2131427468));
		assertEquals("iSpace-0042", StartJobsTest.text(main, R.id.text_title_bar));
	}

	/**
	 * The home page shows the current device with its city's weather (2076), a clock opens
	 * AlarmSetActivity with its index, the switch dialog changes the device and its weather, the
	 * award icon opens the award tasks.
	 */
	@Test
	public void homePageShowsWeatherAlarmsAndSwitchesTheDevice() throws Exception {
		server.addDevice(alice, "SN0001", "Bedroom", "Berlin");
		server.addDevice(alice, "SN0002", "Kitchen", "Munich");
		// The second argument selects the weather text and icon (5 gives weather_type_5 and h5),
		// "21" becomes the temperature, and "25/12" is shown as is in text_max_min.
		DeviceCommands.setWeather("Berlin", 5, "21", "25/12", "3");
		DeviceCommands.setWeather("Munich", 9, "18", "20/9", "2");
		MainFragmentActivity main = Screens.loggedIn("alice", "secret1");
		main.findViewById(R.id.tab_home).performClick();
		// The weather answer (2076) arrives in the background; the temperature is shown with the
		// Celsius sign appended.
		StartJobsTest.waitUntil(() -> "21\u2103".equals(textOf(main, R.id.temperature_view)));
		assertEquals("Bedroom", StartJobsTest.text(main, R.id.text_title_bar));
		assertEquals("Berlin", StartJobsTest.text(main, R.id.text_weather_address));
		// The weather text is followed by one space.
		assertEquals(app.getString(R.string.weather_type_5) + " ", StartJobsTest.text(main, R.id.weather_view));
		assertEquals("25/12", StartJobsTest.text(main, R.id.text_max_min));
		assertEquals(R.drawable.h5, shadowOf(((ImageView) main.findViewById(R.id.icon_weather)).getDrawable()).getCreatedFromResId());
		assertTrue(server.lastRequest(2076).contains("\"city\":\"YmVybGlu\""));

		main.findViewById(R.id.alarm_clock2).performClick();
		Intent alarm = shadowOf(main).getNextStartedActivity();
		assertEquals(AlarmSetActivity.class.getName(), alarm.getComponent().getClassName());
		// alarm_clock2 opens AlarmSetActivity with index 2.
		assertEquals(2, alarm.getIntExtra("index", -1));

		main.findViewById(R.id.text_switch_device).performClick();
		// In this dialog, Kitchen is at position 0.
		clickItem(ShadowDialog.getLatestDialog(), 0, "Kitchen");
		assertEquals("Kitchen", StartJobsTest.text(main, R.id.text_title_bar));
		// Switching changes the app's current device, the title and then the weather, and sends
		// the fminfo broadcast checked below.
		assertEquals("SN0002", app.getCurrentDevice().getDeviceID());
		StartJobsTest.waitUntil(() -> "18\u2103".equals(textOf(main, R.id.temperature_view)));
		assertEquals(app.getString(R.string.weather_type_9) + " ", StartJobsTest.text(main, R.id.weather_view));
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "com.alnerio.ispace.update.fminfo".equals(i.getAction())));

		main.findViewById(R.id.task_icon).performClick();
		assertEquals(iSpaceAwardTaskActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Device settings from the row's settings icon: LED mode and volume (2095), sleep mode
	 * (3001) with its window from the time wheels, the network test (2101, pushed back), the city
	 * (CitySettingActivity, 2085). Reopened after a refresh it shows what the server kept.
	 */
	@Test
	public void deviceSettingsAreSavedAndShownAgain() throws Exception {
		StandInServer.Device bedroom = server.addDevice(alice, "SN0001", "Bedroom", "Berlin");
		StandInServer.Device kitchen = server.addDevice(alice, "SN0002", "Kitchen", "Munich");
		// Kitchen starts with volume 6 and LED mode 2, which shows as full_on_mode; Bedroom keeps
		// the defaults, which show as full_off_mode with sleep mode off.
		kitchen.vol = 6;
		kitchen.led = 2;
		MainFragmentActivity main = Screens.loggedIn("alice", "secret1");
		// The network test result comes back by push, so the push service must be connected before
		// the settings page is used.
		pushService();
		DeviceSettingActivity settings = openSettings(main);
		assertTrue(((RadioButton) settings.findViewById(R.id.full_off_mode)).isChecked());
		assertFalse(((CheckBox) settings.findViewById(R.id.midnight_sleep_mode)).isChecked());
		// Picking a device in the settings' own list switches the whole page to it, and picking 0
		// switches back.
		pickDevice(settings, 1);
		assertEquals("Kitchen", StartJobsTest.text(settings, R.id.tv_device_name));
		assertTrue(((RadioButton) settings.findViewById(R.id.full_on_mode)).isChecked());
		assertEquals(6, ((SeekBar) settings.findViewById(R.id.seek_bar_volume)).getProgress());
		pickDevice(settings, 0);
		assertEquals("Bedroom", StartJobsTest.text(settings, R.id.tv_device_name));

		settings.findViewById(R.id.auto_mode).performClick();
		// auto_mode is stored on the server as LED mode 1.
		StartJobsTest.waitUntil(() -> bedroom.led == 1);
		SeekBar volume = settings.findViewById(R.id.seek_bar_volume);
		volume.setProgress(3);
		// setProgress alone sends nothing; the listener's stop-tracking call, the one a lifted
		// finger makes, is what sends the volume.
		shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
		StartJobsTest.waitUntil(() -> bedroom.vol == 3);

		settings.findViewById(R.id.midnight_sleep_mode).performClick();
		// dur holds the start hour in bits 24 to 31 and the end hour in bits 8 to 15; midnight
		// mode gives 23 to 8, so 23<<24 | 8<<8 = 385878016.
		StartJobsTest.waitUntil(() -> bedroom.dur == (23 << 24 | 8 << 8));
		settings.findViewById(R.id.brightmode_item_shower).performClick();
		Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
		// The intent the settings page started is turned into the window picker by hand.
		BrightnessSleepModeActivity window = (BrightnessSleepModeActivity) Screens.start(pick);
		// One row in the positive direction lowers the begin hour from 23 to 22; -1 below raises
		// the end hour from 8 to 9, shown as "09".
		dragWheel(window.findViewById(R.id.begin_time_pick), 2131427649, 1);
		window.findViewById(R.id.end_time_tab).performClick();
		dragWheel(window.findViewById(R.id.end_time_pick), 2131427649, -1);
		assertEquals("22", StartJobsTest.text(window, R.id.begin_time_hour));
		assertEquals("09", StartJobsTest.text(window, R.id.end_time_hour));
		window.findViewById(R.id.topbar_back).performClick();
		// The picker's result is handed back to the settings page by hand, because the two
		// activities were started separately.
		shadowOf(settings).receiveResult(pick, shadowOf(window).getResultCode(), shadowOf(window).getResultIntent());
		// The new window is saved as 22<<24 | 9<<8.
		StartJobsTest.waitUntil(() -> bedroom.dur == (22 << 24 | 9 << 8));
		StartJobsTest.waitUntil(() -> "22:00".equals(textOf(settings, R.id.tv_start_time)));

		settings.findViewById(R.id.btn_test_network).performClick();
		StartJobsTest.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_network_state) != null);
		Dialog result = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.network_state_2), StartJobsTest.text(result, R.id.tv_network_state));
		// The detail text fills the speed "512KB/s" into network_test_detail.
		assertEquals(app.getString(R.string.network_test_detail, "512KB/s"), StartJobsTest.text(result, R.id.tv_network_detail));
		result.findViewById(R.id.positiveButton).performClick();

		settings.findViewById(R.id.ll_location).performClick();
		Intent cities = shadowOf(settings).getNextStartedActivityForResult().intent;
		CitySettingActivity picker = (CitySettingActivity) Screens.start(cities);
		ListView cityList = picker.findViewById(R.id.citylist);
		layout(cityList);
		int munich = -1;
		// Each city row is a map whose radioButtonText holds the city name, so Munich's position
		// is found by scanning for it.
		for (int i = 0; i < cityList.getAdapter().getCount(); i++)
			if (((java.util.Map) picker.cityItems.get(i)).get("radioButtonText").equals("Munich"))
				munich = i;
		cityList.performItemClick(cityList.getChildAt(munich), munich, munich);
		// The picked city goes back to the settings page, which then saves it on the server.
		shadowOf(settings).receiveResult(cities, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		StartJobsTest.waitUntil(() -> "Munich".equals(bedroom.city));
		StartJobsTest.waitUntil(() -> "Munich".equals(textOf(settings, R.id.address)));
		// The city change leaves the name as it was.
		assertEquals("Bedroom", bedroom.name);

		pullDown(main.findViewById(R.id.refreshable_view));
		// At least two 2051 requests means the login request plus the refresh.
		StartJobsTest.waitUntil(() -> server.requests().stream().filter(r -> r.contains("\"command\":2051")).count() >= 2);
		// The refreshed list must hold the new volume and both devices before the page is
		// reopened, so that it shows the server's values.
		StartJobsTest.waitUntil(() -> app.findDeviceById("SN0001").getVolume() == 3 && app.getDeviceList().size() == 2);
		DeviceSettingActivity again = openSettings(main);
		assertTrue(((RadioButton) again.findViewById(R.id.auto_mode)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.midnight_sleep_mode)).isChecked());
		assertEquals(3, ((SeekBar) again.findViewById(R.id.seek_bar_volume)).getProgress());
		assertEquals("22:00", StartJobsTest.text(again, R.id.tv_start_time));
		assertEquals("09:00", StartJobsTest.text(again, R.id.tv_end_time));
		assertEquals("Munich", StartJobsTest.text(again, R.id.address));
	}

	// ---- helpers ----

	/** The device list page's list once it holds n rows, laid out. */
	static ListView deviceList(MainFragmentActivity main, int n) throws Exception {
		// PullToRefreshListView wraps the real ListView, which getRefreshableView returns.
		ListView list = (ListView) ((PullToRefreshListView) main.findViewById(R.id.refreshable_view)).getRefreshableView();
		// The adapter is set only once the list answer arrives, so both null and the row count are
		// checked.
		StartJobsTest.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == n);
		layout(list);
		return list;
	}

	/**
	 * Posted work such as adapter updates runs first; then the view is measured and placed at 480
	 * by 800, because a ListView creates child views only for rows that fit its laid-out height.
	 */
	static void layout(View view) {
		shadowOf(Looper.getMainLooper()).idle();
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
	}

	/**
	 * Returns null when the view is not there yet, so it can be polled inside waitUntil.
	 */
	static String textOf(android.app.Activity activity, int id) {
		TextView view = activity.findViewById(id);
		return view == null ? null : view.getText().toString();
	}

	/** Taps the item of a list dialog, checking its text. */
	static void clickItem(Dialog dialog, int position, String expected) {
		// Each row of a list dialog has its text in the view with id listView.
		ListView items = dialog.findViewById(R.id.item_list);
		layout(items);
		assertEquals(expected, text(items.getChildAt(position), R.id.listView));
		items.performItemClick(items.getChildAt(position), position, position);
		// Idling runs whatever work the click posted before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Drags a wheel of a time picker by rows (positive: to smaller values), one row at a time. */
	static void dragWheel(View picker, int wheelId, int rows) {
		View wheel = picker.findViewById(wheelId);
		// Each row takes 48 px of finger travel.
		int step = 24 * 2;
		long t = SystemClock.uptimeMillis();
		float y = 200;
		// With rows=1 the finger goes down at y=200, moves to 248 ten ms later, and lifts there at
		// 500 ms; with a negative count it moves up instead.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		for (int i = 0; i < Math.abs(rows); i++) {
			y += Integer.signum(rows) * step;
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * (i + 1), MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 50, y, 0));
	}

	/** Opens the settings' device list and picks the device at this position. */
	static void pickDevice(DeviceSettingActivity settings, int position) {
		// device_item_shower opens the device list; picking a device hides it again.
		settings.findViewById(R.id.device_item_shower).performClick();
		ListView devices = settings.findViewById(R.id.device_list);
		assertEquals(View.VISIBLE, devices.getVisibility());
		layout(devices);
		devices.performItemClick(devices.getChildAt(position), position, position);
		assertEquals(View.GONE, devices.getVisibility());
	}

	/** The device list row's settings icon opens DeviceSettingActivity for that device. */
	static DeviceSettingActivity openSettings(MainFragmentActivity main) throws Exception {
		// Switches to the device list tab first; the list must hold both devices.
		main.findViewById(R.id.tab_devicelist).performClick();
		ListView list = deviceList(main, 2);
		list.getChildAt(0).findViewById(2131427473).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		// The settings page is opened for the first device, SN0001.
		assertEquals("SN0001", open.getStringExtra("dev_sn"));
		return (DeviceSettingActivity) Screens.start(open);
	}

	/** Starts the service the app asked for, as Android would. */
	static <T extends android.app.Service> T startService(Class<T> type) {
		Intent started;
		// Started-service intents are taken in order, and any for other services are used up;
		// reaching null means the service was never asked for.
		do {
			started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			assertNotNull(type.getName() + " was not started", started);
		} while (!type.getName().equals(started.getComponent().getClassName()));
		// The service is only created, and onStartCommand is not called.
		return Robolectric.buildService(type, started).create().get();
	}

	/** The push service the login started, connected to the stand-in's push socket. */
	void pushService() throws Exception {
		startService(iSpacePushService.class);
		// The push service connects in the background; the test waits until the server's push hub
		// sees alice.
		StartJobsTest.waitUntil(() -> server.pushHub().isConnected(alice));
	}

	/** The phone is on a Wi-Fi network with this name and access point. */
	static void connectedWifi(String ssid, String bssid) {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		WifiInfo info = ShadowWifiInfo.newInstance();
		// The SSID is wrapped in double quotes, as WifiInfo reports it; the scan result uses the
		// bare name.
		shadowOf(info).setSSID("\"" + ssid + "\"");
		shadowOf(info).setBSSID(bssid);
		shadowOf(wifi).setConnectionInfo(info);
		ScanResult seen = new ScanResult();
		seen.SSID = ssid;
		seen.BSSID = bssid;
		shadowOf(wifi).setScanResults(java.util.List.of(seen));
	}

	/**
	 * A stand-in speaker paired with the phone: Bluetooth is on, the device is bonded, and the
	 * device ends of the SPP socket the shadows hand out are given to it.
	 */
	static StandInDevice pairedDevice(String sn, String name) throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		// Every paired device uses this same fixed address.
		BluetoothDevice bt = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(bt).setName(name);
		shadowOf(adapter).setBondedDevices(new java.util.HashSet<>(java.util.Set.of(bt)));
		BluetoothSocket socket = bt.createRfcommSocketToServiceRecord(BluetoothConstants.SERVICE_UUID);
		StandInDevice device = new StandInDevice(sn);
		// The app writes into the socket's output sink, which the device reads, and reads from the
		// input feeder the device writes into.
		device.attach(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());
		return device;
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** A finger drags the view down from its top. */
	static void pullDown(View view) {
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y=10, moves in 40 px steps from 30 to 590 (15 moves), then lifts
		// at 600; each event's time grows with its distance.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 30; y <= 600; y += 40)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
	}

	/** A finger swipes from right to left. */
	static void swipe(View view) {
		long t = SystemClock.uptimeMillis();
		// The finger travels from x=400 to x=50 in 100 ms.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 300, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, 300, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 300, 0));
		// The 500 ms idle lets any page scroll finish before the page is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	static byte[] png() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// An 8 by 8 bitmap compressed to PNG gives image bytes the image loader can decode.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
