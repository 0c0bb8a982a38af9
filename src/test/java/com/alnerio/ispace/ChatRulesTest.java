package com.alnerio.ispace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alnerio.ispace.chat.ChatContract;
import com.alnerio.ispace.chat.ChatMessage;
import com.alnerio.ispace.chat.ChatStore;
import com.alnerio.ispace.server.DeviceCommands;
import com.alnerio.ispace.server.StandInServer;
import com.alnerio.ispace.widget.ProgressDialog;

import java.io.File;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the chat jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest {
	private StandInServer server;
	private int alice;

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start();
		iSpace.resetStatics();
		alice = server.addAccount("alice", "secret1", "alice@example.com");
		// the home page's weather is known, so an error toast can only come from the chat
		DeviceCommands.setWeather("Paris", 5, "21", "25/12", "3");
	}

	@After
	public void stop() {
		server.stop();
	}

	/** Under a second a recording is dropped; a "send later" time within the current minute is refused. */
	@Test
	public void recordingAndSendLaterRules() throws Exception {
		server.addDevice(alice, "SN1001", "Bedroom", "Paris");
		MainFragmentActivity main = Screens.loggedIn("alice", "secret1");
		ChatActivity chat = ChatJobsTest.openChat(main, ChatJobsTest.deviceList(main));
		Object before = ShadowDialog.getLatestDialog();
		ChatJobsTest.record(chat, 0);
		assertFalse(new File(chat.voiceRecorder.getRecordPath()).exists());
		assertSame(before, ShadowDialog.getLatestDialog());
		assertEquals(View.VISIBLE, chat.sendPanel.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
		assertEquals(View.GONE, chat.recordingOverlay.getVisibility());

		ChatJobsTest.record(chat, 1);
		ChatJobsTest.clickItem((ProgressDialog) ShadowDialog.getLatestDialog(), 1);
		Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		chat.timePicker.listener.onTimeChanged(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
		chat.timePopup.getContentView().findViewById(R.id.dialog_boolean_btn_ok).performClick();
		assertEquals(chat.getString(R.string.chat_datebeforecurrent), ShadowToast.getTextOfLatestToast());
		assertTrue(chat.timePopup.isShowing());
		assertTrue(chat.messages.isEmpty());
		assertNull(server.lastRequest(2056));
	}

	/** Each message pushed for a device adds one to its unread count on the list; opening its chat (2094) clears it. */
	@Test
	public void unreadCounting() throws Exception {
		server.addDevice(alice, "SN1002", "Bedroom", "Paris");
		MainFragmentActivity main = Screens.loggedIn("alice", "secret1");
		ListView devices = ChatJobsTest.deviceList(main);
		// what the push listener broadcasts for a voice message (type 0) and an unread reminder (type 2)
		main.sendBroadcast(new Intent("com.alnerio.ispace.voice.message").putExtra("dev_sn", "SN1002"));
		main.sendBroadcast(new Intent("com.alnerio.ispace.voice.message").putExtra("dev_sn", "SN1002"));
		main.sendBroadcast(new Intent("com.alnerio.ispace.update.message.unread").putExtra("arg2", "SN1002"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("3", unread(devices));
		assertEquals(View.VISIBLE, main.findViewById(R.id.unread_badge_textview).getVisibility());

		ChatActivity chat = ChatJobsTest.openChat(main, devices);
		StartJobsTest.waitUntil(() -> ((iSpace) chat.getApplication()).findDeviceById("SN1002").getUnReadCount() == 0);
		assertTrue(server.lastRequest(2094).contains("SN1002"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ((iSpace) chat.getApplication()).getUnreadCount());
	}

	/**
	 * A send-now message with no 2087 answer within 10 s is marked failed, and so is a message
	 * found still pending for over a minute when the chat opens; a failed one offers resend.
	 */
	@Test
	public void failedSends() throws Exception {
		server.addDevice(alice, "SN1003", "Bedroom", "Paris");
		ChatStore store = ChatStore.getInstance(RuntimeEnvironment.getApplication());
		int now = (int) (System.currentTimeMillis() / 1000);
		ChatContract.insertMessage(store, 71, 0, "SN1003", String.valueOf(alice), now - 120, "", "2\"", 1, "/sdcard/a.amr", 0, -1, 1, 2);
		ChatContract.insertMessage(store, 72, 0, "SN1003", String.valueOf(alice), now, "", "3\"", 1, "/sdcard/b.amr", 0, -1, 1, 2);
		MainFragmentActivity main = Screens.loggedIn("alice", "secret1");
		ChatActivity chat = ChatJobsTest.openChat(main, ChatJobsTest.deviceList(main));
		assertEquals(0, ((ChatMessage) chat.messages.get(0)).getSend());
		assertEquals(2, ((ChatMessage) chat.messages.get(1)).getSend());

		TimeoutTask timeout = new TimeoutTask(72, (iSpace) chat.getApplication());
		MessageTaskRegistry.schedule(72, timeout);
		StartJobsTest.waitUntil(() -> ((ChatMessage) chat.messages.get(1)).getSend() == 0);
		assertNull(MessageTaskRegistry.take(72));
		ChatJobsTest.longPress(chat, 1);
		assertTrue(ChatJobsTest.items((ProgressDialog) ShadowDialog.getLatestDialog()).contains(chat.getString(2131230974)));
	}

	/** A send the server refuses (the device is gone) is marked unsent and shows the app's error message. */
	@Test
	public void refusedSendShowsTheError() throws Exception {
		server.addDevice(alice, "SN1005", "Bedroom", "Paris");
		MainFragmentActivity main = Screens.loggedIn("alice", "secret1");
		ChatActivity chat = ChatJobsTest.openChat(main, ChatJobsTest.deviceList(main));
		StartJobsTest.waitUntil(() -> server.lastRequest(2094) != null);
		server.removeDevice("SN1005");
		ChatJobsTest.record(chat, 1);
		ChatJobsTest.clickItem((ProgressDialog) ShadowDialog.getLatestDialog(), 0);
		StartJobsTest.waitUntil(() -> server.lastRequest(2087) != null);
		StartJobsTest.waitUntil(() -> ((ChatMessage) chat.messages.get(0)).getSend() == 0);
		assertEquals(chat.getString(R.string.error_record_does_not_exist), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * A conversation holding no voice message is cleared on the phone only; a message the server
	 * does not know stays, with the server's error shown.
	 */
	@Test
	public void deleteKinds() throws Exception {
		server.addDevice(alice, "SN1004", "Bedroom", "Paris");
		ChatStore store = ChatStore.getInstance(RuntimeEnvironment.getApplication());
		ChatContract.insertMessage(store, 81, 1, "SN1004", String.valueOf(alice), 1700000000, "", "", 0, "note", 0, -1, 1, 1);
		MainFragmentActivity main = Screens.loggedIn("alice", "secret1");
		ChatActivity chat = ChatJobsTest.openChat(main, ChatJobsTest.deviceList(main));
		chat.findViewById(R.id.action_icon).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertTrue(chat.messages.isEmpty());
		assertNull(server.lastRequest(2090));

		ChatContract.insertMessage(store, 82, 0, "SN1004", String.valueOf(alice), 1700000000, "", "4\"", 1, "", 0, -1, 1, 1);
		chat.sendBroadcast(new Intent("com.alnerio.ispace.update.send.message"));
		shadowOf(Looper.getMainLooper()).idle();
		ChatJobsTest.longPress(chat, 0);
		ChatJobsTest.clickItem((ProgressDialog) ShadowDialog.getLatestDialog(), 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		StartJobsTest.waitUntil(() -> server.lastRequest(2090) != null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(chat.getString(R.string.error_record_does_not_exist), ShadowToast.getTextOfLatestToast());
		assertEquals(1, chat.messages.size());
	}

	static String unread(ListView devices) {
		View row = devices.getAdapter().getView(devices.getHeaderViewsCount(), null, devices);
		return ((TextView) row.findViewById(2131427461)).getText().toString();
	}
}
