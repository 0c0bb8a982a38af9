/*
 * Checks the error paths and edge rules of the main screen, the sleep-window picker, device
 * settings, shared devices and Bluetooth binding. Each test gets a fresh StandInServer and fresh
 * accounts, and seeds the devices and weather it needs. It then logs in through Screens.loggedIn
 * and clicks through the real screens. Because the screens load on background tasks, each test
 * waits with StartJobsTest.waitUntil before it asserts on views, toasts, dialogs or the requests
 * the server recorded. Helpers from DeviceJobsTest pair devices, fake Wi-Fi and read texts, while
 * sendWifi and iconOf here fill the Wi-Fi dialog and read the weather icon.
 */
package com.alnerio.ispace;

import static com.alnerio.ispace.DeviceJobsTest.clickItem;
import static com.alnerio.ispace.DeviceJobsTest.connectedWifi;
import static com.alnerio.ispace.DeviceJobsTest.deviceList;
import static com.alnerio.ispace.DeviceJobsTest.pairedDevice;
import static com.alnerio.ispace.DeviceJobsTest.pullDown;
import static com.alnerio.ispace.DeviceJobsTest.startService;
import static com.alnerio.ispace.DeviceJobsTest.textOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.alnerio.ispace.base.iSpaceAlarmInfo;
import com.alnerio.ispace.bt.BluetoothClientService;
import com.alnerio.ispace.bt.BluetoothConstants;
import com.alnerio.ispace.device.StandInDevice;
import com.alnerio.ispace.download.HttpUtil;
import com.alnerio.ispace.server.DeviceCommands;
import com.alnerio.ispace.server.StandInServer;
import com.alnerio.ispace.util.RequestBuilder;

import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules and error paths the main screen and device jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRulesTest {
	/**
	 * The server each test seeds and then inspects through lastRequest. It is recreated before
	 * each test, so accounts and devices never carry over from one test to the next.
	 */
	private StandInServer server;
	/**
	 * The running application, used for string lookups and to read the current device and the
	 * device list that the screens filled in.
	 */
	private iSpace app;
	/**
	 * Account uids returned by addAccount. Tests pass them as owner, as friend uid or in direct
	 * requests, so they must be read after the server has started.
	 */
	private int alice;
	private int bob;

	@Before
	public void startServer() throws Exception {
		// The server must be running first, because addAccount below writes into it.
		server = StandInServer.start();
		// Runs before any screen of the test starts, so whatever resetStatics clears is cleared
		// before this test's login.
		iSpace.resetStatics();
		app = (iSpace) RuntimeEnvironment.getApplication();
		alice = server.addAccount("alice", "secret1", "alice@example.com");
		bob = server.addAccount("bob", "secret2", "bob@example.com");
	}

	@After
	public void stopServer() {
		// Runs in @After, so the server is stopped even when an assertion failed.
		server.stop();
	}

	/** An offline device: the home page shows the offline panel, greys its clocks and asks no weather. */
	@Test
	public void offlineDeviceShowsTheOfflinePanelWithoutWeather() throws Exception {
		// The online flag is set to 0 on the seeded record, which makes this device the offline
		// case.
		server.addDevice(alice, "SN0001", "Bedroom", "Berlin").online = 0;
		// Weather is seeded for the device's city, so a missing weather display can only come from
		// the offline state and not from missing data.
		DeviceCommands.setWeather("Berlin", 5, "21", "25/12", "3");
		// The alarm is posted straight to the server before login, so the home page loads it with
		// the device and has a clock to grey out. Its expected display is 07:30.
		HttpUtil.post(RequestBuilder.setAlarm(new iSpaceAlarmInfo(0, 1, 7, 30, 62, 5, 3, 4, 0, 0, "", 0, ""), "SN0001", alice), "utf-8");
		MainFragmentActivity main = Screens.loggedIn("alice", "secret1");
		main.findViewById(R.id.tab_home).performClick();
		// Waits for both the current device and the title bar, because the home page fills them in
		// from a background task.
		StartJobsTest.waitUntil(() -> app.getCurrentDevice() != null && "Bedroom".equals(textOf(main, R.id.text_title_bar)));
		// Drains main-thread work queued after the title changed, so the visibility checks below
		// see the finished layout.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.offline_icon).getVisibility());
		// The temperature view is absent from the hierarchy altogether, not merely hidden.
		assertNull(main.findViewById(R.id.temperature_view));
		assertEquals("07:30", DeviceJobsTest.text(main.findViewById(R.id.alarm_clock0), R.id.clockTime));
		// The clock's background is checked through the resource id the drawable was created from,
		// which is the grey variant.
		assertEquals(R.drawable.apple_bg_gery, shadowOf(main.findViewById(R.id.alarm_clock0).findViewById(R.id.clockBackground)
				.getBackground()).getCreatedFromResId());
		// No 2076 request was recorded. This is how the test shows that no weather was asked for
		// an offline device.
		assertNull(server.lastRequest(2076));
	}

	/** With no paired device the button offers the Bluetooth settings (Bluetooth on: the "pair first" text). */
	@Test
	public void noPairedDeviceOffersTheBluetoothSettings() throws Exception {
		// Bluetooth is switched on and the bonded set is left empty, so the bind button finds no
		// paired device and takes its "pair first" path.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.emptySet());
		MainFragmentActivity main = Screens.loggedIn("alice", "secret1");
		main.findViewById(R.id.btn_bluetooth_bind).performClick();
		// The offer is the most recent dialog, read right after the click.
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.bluetooth_unpair_dialog_message), StartJobsTest.text(offer, R.id.message));
		offer.findViewById(R.id.positiveButton).performClick();
		// The positive button starts the system Bluetooth settings action.
		assertEquals("android.settings.BLUETOOTH_SETTINGS", shadowOf(main).getNextStartedActivity().getAction());
	}

	/** A sleep window whose start equals its end is not returned: the discard dialog shows instead. */
	@Test
	public void sleepWindowWithStartEqualToEndIsDiscarded() throws Exception {
		// The picker opens on a window from 23:00 to 08:00, passed as four int extras.
		Intent pick = new Intent(app, BrightnessSleepModeActivity.class);
		pick.putExtra("starthour", 23);
		pick.putExtra("startmin", 0);
		pick.putExtra("endhour", 8);
		pick.putExtra("endmin", 0);
		BrightnessSleepModeActivity window = (BrightnessSleepModeActivity) Screens.start(pick);
		// The end tab is selected first, so the drag below moves the end wheel.
		window.findViewById(R.id.end_time_tab).performClick();
		DeviceJobsTest.dragWheel(window.findViewById(R.id.end_time_pick), 2131427649, -15);
		// After the drag the end hour reads 23, equal to the start, which gives the
		// start-equals-end case.
		assertEquals("23", StartJobsTest.text(window, R.id.end_time_hour));
		window.findViewById(R.id.topbar_back).performClick();
		// Back does not finish the activity. It shows the discard dialog instead.
		assertFalse(window.isFinishing());
		assertEquals(app.getString(R.string.discard_edit), StartJobsTest.text(ShadowDialog.getLatestDialog(), R.id.message));
		// The system back key is held back the same way while the window is invalid.
		window.onBackPressed();
		assertFalse(window.isFinishing());
	}

	/** A sleep window the server refuses (3001: the device is gone) is not reported as a success. */
	@Test
	public void refusedSleepWindowIsNotReportedAsSaved() throws Exception {
		// Two devices are seeded for the account before login.
		server.addDevice(alice, "SN0001", "Bedroom", "Berlin");
		server.addDevice(alice, "SN0002", "Kitchen", "Munich");
		DeviceSettingActivity settings = DeviceJobsTest.openSettings(Screens.loggedIn("alice", "secret1"));
		// SN0001 is removed only after the settings screen has opened, so the next request about
		// it is refused with 3001.
		server.removeDevice("SN0001");
		settings.findViewById(R.id.midnight_sleep_mode).performClick();
		// Waits for both the 3001 request and a state text other than "setting". Without the
		// second condition the assertion could run while the request was still in flight and see
		// the in-progress text.
		StartJobsTest.waitUntil(() -> server.lastRequest(3001) != null
				&& !app.getString(R.string.state_setting_device).equals(textOf(settings, R.id.tv_state)));
		// Whatever the final state reads, it is not the success text.
		assertNotEquals(app.getString(R.string.state_device_setting_success), textOf(settings, R.id.tv_state));
	}

	/** Weather codes 1-18 give their icon and text; another code keeps icon h1 and shows "No data"; an unknown city hides the weather. */
	@Test
	public void weatherCodesAndAnUnknownCity() throws Exception {
		server.addDevice(alice, "SN0001", "Bedroom", "Berlin");
		// Code 18 is the top of the range that has its own icon and text.
		DeviceCommands.setWeather("Berlin", 18, "30", "33/21", "1");
		MainFragmentActivity main = Screens.loggedIn("alice", "secret1");
		main.findViewById(R.id.tab_home).performClick();
		// The temperature is shown with the degree-Celsius sign appended, so 30 becomes 30℃.
		StartJobsTest.waitUntil(() -> "30\u2103".equals(textOf(main, R.id.temperature_view)));
		// The weather text is expected with one trailing space.
		assertEquals(app.getString(R.string.weather_type_18) + " ", textOf(main, R.id.weather_view));
		assertEquals(R.drawable.h18, iconOf(main));

		// Code 0 lies outside 1-18, so it takes the fallback icon h1 and the "No data" text.
		DeviceCommands.setWeather("Berlin", 0, "-2", "1/-5", "4");
		// Pulling down the home page makes it fetch the weather again.
		pullDown(main.findViewById(R.id.home_pull_refresh_scrollview));
		StartJobsTest.waitUntil(() -> "-2\u2103".equals(textOf(main, R.id.temperature_view)));
		assertEquals(app.getString(R.string.null_data) + " ", textOf(main, R.id.weather_view));
		assertEquals(R.drawable.h1, iconOf(main));

		StandInServer.Device moved = DeviceCommands.find("SN0001");
		// The city is changed on the server's record itself, so the next refresh asks about a city
		// that has no weather.
		moved.city = "Atlantis";
		pullDown(main.findViewById(R.id.home_pull_refresh_scrollview));
		// The server's missing-record error reaches the user as a toast, which is the signal that
		// this refresh has finished.
		StartJobsTest.waitUntil(() -> app.getString(R.string.error_record_does_not_exist).equals(ShadowToast.getTextOfLatestToast()));
		shadowOf(Looper.getMainLooper()).idle();
		// The address still shows the new city name, while the weather block is hidden.
		assertEquals("Atlantis", textOf(main, R.id.text_weather_address));
		assertEquals(View.GONE, main.findViewById(R.id.home_weather_layout).getVisibility());
	}

	/** A device I only share: its row offers leaving (2061 goal 1), not unbinding; the owner keeps it. */
	@Test
	public void leavingASharedDeviceKeepsItWithItsOwner() throws Exception {
		// The device belongs to bob and alice is set as its friend, so alice's list shows it as
		// shared.
		StandInServer.Device lounge = server.addDevice(bob, "SN0009", "Lounge", "Hamburg");
		lounge.friendUid = alice;
		MainFragmentActivity main = Screens.loggedIn("alice", "secret1");
		ListView list = deviceList(main, 1);
		View row = list.getChildAt(0);
		// The row of a shared device shows its owner's name.
		assertEquals("bob", DeviceJobsTest.text(row, 2131427469));
		assertEquals(View.GONE, row.findViewById(2131427471).getVisibility());
		row.findViewById(2131427462).performClick();
		// The control clicked here only toasts the no-authority message, because a shared user
		// cannot change the friend.
		assertEquals(app.getString(R.string.str_have_no_auth_to_change_friend), ShadowToast.getTextOfLatestToast());

		row.findViewById(2131427472).performClick();
		// Leaving is done once the app's own device list has become empty.
		StartJobsTest.waitUntil(() -> app.getDeviceList().isEmpty());
		// The leave request is 2061 with goal 1.
		assertTrue(server.lastRequest(2061).contains("\"goal\":1"));
		// On the server the owner is unchanged, the friend uid is cleared to 0 and the device
		// record still exists.
		assertEquals(bob, lounge.ownerUid);
		assertEquals(0, lounge.friendUid);
		assertEquals(lounge, DeviceCommands.find("SN0009"));
	}

	/** The device refuses a frame whose Wi-Fi name is too long (1: bind error); a reply of the wrong size is a Bluetooth error. */
	@Test
	public void wrongBluetoothAnswersShowTheirErrors() throws Exception {
		// A connected Wi-Fi network is set up first, so the bind flow has a network to send.
		connectedWifi("Home", "0a:1b:2c:3d:4e:5f");
		StandInDevice speaker = pairedDevice("80000042", "iSpace-BT");
		MainFragmentActivity main = Screens.loggedIn("alice", "secret1");
		// Robolectric does not start services on its own, so the Bluetooth client service is
		// started before the bind click.
		startService(BluetoothClientService.class);
		main.findViewById(R.id.btn_bluetooth_bind).performClick();
		// Picks the first item of the device chooser, which is expected to be named iSpace-BT.
		clickItem(ShadowDialog.getLatestDialog(), 0, "iSpace-BT");
		// A 256-character Wi-Fi name makes the device reject the frame.
		sendWifi("x".repeat(256), "12345678");
		StartJobsTest.waitUntil(() -> app.getString(R.string.bind_error_message).equals(ShadowToast.getTextOfLatestToast()));
		// The device side recorded BAD_FRAME, and the server received no binding for the serial.
		assertEquals(StandInDevice.BAD_FRAME, speaker.lastResult());
		assertNull(DeviceCommands.find("80000042"));

		// From here the device answers with a reply of the wrong size, which the app reports as
		// the Bluetooth error rather than the bind error.
		speaker.answerGarbled();
		// The second attempt goes through the same button and uses a valid network name.
		main.findViewById(R.id.btn_bluetooth_bind).performClick();
		sendWifi("Home", "12345678");
		StartJobsTest.waitUntil(() -> app.getString(R.string.bind_bt_error_message).equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A device that never takes the connection: after 30 s the connecting dialog closes with an alert and a toast. */
	@Test
	public void connectTimeoutReportsTheFailure() throws Exception {
		pairedDevice("80000042", "iSpace-BT");
		// A socket is obtained for this address and set with blockConnect, so the connect never
		// completes.
		BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
				.createRfcommSocketToServiceRecord(BluetoothConstants.SERVICE_UUID);
		shadowOf(socket).blockConnect();
		MainFragmentActivity main = Screens.loggedIn("alice", "secret1");
		startService(BluetoothClientService.class);
		main.findViewById(R.id.btn_bluetooth_bind).performClick();
		clickItem(ShadowDialog.getLatestDialog(), 0, "iSpace-BT");
		Dialog connecting = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.connecting_device), StartJobsTest.text(connecting, R.id.message));
		// Advances the main looper 31 s, just past the 30 s connect timeout.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		// Waits for the failure toast and for a dialog newer than the connecting one, which is the
		// "unable to connect" alert.
		StartJobsTest.waitUntil(() -> app.getString(R.string.con_fail).equals(ShadowToast.getTextOfLatestToast())
				&& ShadowDialog.getLatestDialog() != connecting);
		assertFalse(connecting.isShowing());
		assertEquals(app.getString(R.string.unable_to_connect), StartJobsTest.text(ShadowDialog.getLatestDialog(), R.id.message));
		assertEquals(app.getString(R.string.con_fail), ShadowToast.getTextOfLatestToast());

		// the connect attempt still waiting fails when the socket closes, and reports it once more
		int shown = ShadowToast.shownToastCount();
		// Closing the socket ends the connect call still waiting. The wait below needs a toast
		// count above the one captured just before.
		socket.close();
		StartJobsTest.waitUntil(() -> ShadowToast.shownToastCount() > shown);
	}

	/** Fills the Wi-Fi dialog that the connection opened and confirms it. */
	private static void sendWifi(String ssid, String password) throws Exception {
		// The Wi-Fi dialog opens only after the connection has been set up on a background thread,
		// so the helper waits until the latest dialog has the name field and is showing.
		StartJobsTest.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.wifi_name) != null
				&& ShadowDialog.getLatestDialog().isShowing());
		Dialog wifi = ShadowDialog.getLatestDialog();
		((EditText) wifi.findViewById(R.id.wifi_name)).setText(ssid);
		((EditText) wifi.findViewById(R.id.password_edit_text)).setText(password);
		// Confirming the dialog sends the name and password that were typed.
		wifi.findViewById(R.id.positiveButton).performClick();
	}

	/**
	 * Returns the resource id the weather icon's drawable was created from, so tests compare it
	 * with R.drawable values.
	 */
	private static int iconOf(MainFragmentActivity main) {
		return shadowOf(((ImageView) main.findViewById(R.id.icon_weather)).getDrawable()).getCreatedFromResId();
	}
}
