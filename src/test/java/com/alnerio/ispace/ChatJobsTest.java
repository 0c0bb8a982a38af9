/*
 * Drives voice chat, friend and push flows under Robolectric against a StandInServer. Each test
 * creates accounts and devices on the server, or seeds the local ChatStore directly, then logs in
 * through Screens.loggedIn. It works the UI with touches, clicks and direct listener calls, and
 * checks both the screens and the requests the server logged, by request code. The helpers at the
 * end find list rows past header views, open a chat from the device list, and fake a recording by
 * writing the recorder's file between touch down and up. They also create the push service so that
 * server pushes reach the app. Most checks wait with StartJobsTest.waitUntil, because results
 * arrive asynchronously.
 */
package com.alnerio.ispace;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alnerio.ispace.chat.ChatContract;
import com.alnerio.ispace.chat.ChatStore;
import com.alnerio.ispace.server.StandInServer;
import com.alnerio.pull.refresh.ui.PullToRefreshListView;

import android.os.Environment;
import android.os.Looper;

import com.alnerio.ispace.chat.ChatMessage;
import com.alnerio.ispace.server.ChatCommands;
import com.alnerio.ispace.server.DeviceCommands;
import com.alnerio.ispace.widget.ProgressDialog;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;

import android.app.Notification;
import android.app.NotificationManager;

import com.alnerio.ispace.service.iSpacePushService;
import com.alnerio.ispace.download.HttpUtil;
import com.alnerio.ispace.util.CodecUtil;
import com.alnerio.ispace.util.RequestBuilder;

import java.io.File;
import java.util.Set;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowStatFs;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Voice chat with a device, friends and the pushes that feed them, from the logged-in start. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
	private StandInServer server;
	/**
	 * Uid of the account that logs in during every test. It is created afresh in startServer.
	 */
	private int alice;

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start();
		// App statics are cleared before the account is added, so no logged-in state from an
		// earlier test remains.
		iSpace.resetStatics();
		alice = server.addAccount("alice", "secret1", "alice@example.com");
	}

	@After
	public void stop() {
		server.stop();
	}

	/** The chat shows the last 20 stored messages, 2094 clears the unread count, pulling down shows older ones. */
	@Test
	public void openChatShowsHistoryAndMarksItRead() throws Exception {
		StandInServer.Device bedroom = server.addDevice(alice, "SN0001", "Bedroom", "Paris");
		// The server-side unread count of 2 is what the device list badge shows after login.
		bedroom.unread = 2;
		// Seeds 25 messages whose ids and times run from 1 to 25, with the text i followed by a
		// quote mark. The first page of 20 therefore starts at message 6, and a pull-down adds the
		// 5 older ones.
		for (int i = 1; i <= 25; i++)
			ChatContract.insertMessage(ChatStore.getInstance(RuntimeEnvironment.getApplication()), i, 0, "SN0001",
					String.valueOf(alice), 1700000000 + i, "", i + "\"", 0, "", 0, -1, 1, 1);
		MainFragmentActivity main = Screens.loggedIn("alice", "secret1");
		ListView devices = deviceList(main);
		assertEquals("2", ((TextView) devices.getChildAt(0).findViewById(2131427461)).getText().toString());
		ChatActivity chat = openChat(main, devices);

		assertTrue(Screens.texts(chat).contains("Chat with Bedroom"));
		// Header views are subtracted so that only message rows are counted.
		assertEquals(20, chat.messageList.getAdapter().getCount() - chat.messageList.getHeaderViewsCount());
		assertEquals("6\"", bubble(chat, 0));
		// The app's count drops only after the chat has opened and sent 2094, which also zeroes
		// the server's count.
		StartJobsTest.waitUntil(() -> ((iSpace) chat.getApplication()).findDeviceById("SN0001").getUnReadCount() == 0);
		assertTrue(server.lastRequest(2094).contains("\"sn\":\"SN0001\""));
		assertEquals(0, bedroom.unread);

		pullDown(chat.refreshList);
		// After the pull, all 25 are listed and message 1 comes first.
		assertEquals(25, chat.messageList.getAdapter().getCount() - chat.messageList.getHeaderViewsCount());
		assertEquals("1\"", bubble(chat, 0));
	}

	/** Hold to record, choose "send now": 2056, the file POST and 2087; the ack clears the timeout. */
	@Test
	public void recordAndSendNow() throws Exception {
		server.addDevice(alice, "SN0002", "Bedroom", "Paris");
		MainFragmentActivity main = Screens.loggedIn("alice", "secret1");
		ChatActivity chat = openChat(main, deviceList(main));
		// Holds for 2 s, so the stored chat's duration is 2.
		byte[] voice = record(chat, 2);

		ProgressDialog options = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(List.of(chat.getString(R.string.chat_dialog_upgrade), chat.getString(R.string.chat_dialog_stimetosend),
				chat.getString(R.string.chat_dialog_immtosend)), items(options));
		// Item 0 sends now. Item 1 opens the time popup and item 2 saves as a ring, as
		// sendLaterAndSaveAsRing uses them.
		clickItem(options, 0);
		StartJobsTest.waitUntil(() -> server.lastRequest(2087) != null);
		// Read only after 2087 has been seen, so the server has already stored the chat.
		List<ChatCommands.Chat> kept = ChatCommands.of(server).chats(alice, "SN0002");
		// getSend() == 1 marks the list message as sent.
		StartJobsTest.waitUntil(() -> chat.messages.size() == 1 && ((ChatMessage) chat.messages.get(0)).getSend() == 1);
		assertEquals(1, kept.size());
		assertEquals(2, kept.get(0).dur);
		assertEquals(0, kept.get(0).type);
		assertArrayEquals(voice, server.fileBytes(kept.get(0).fileId));
		// The local message's chat id is the server's file id, and that same id keys
		// MessageTaskRegistry.
		assertEquals(kept.get(0).fileId, ((ChatMessage) chat.messages.get(0)).getChatId());
		assertEquals("2\"", bubble(chat, 0));
		// take returns null, so nothing is still registered under this id.
		assertNull(MessageTaskRegistry.take(kept.get(0).fileId));
	}

	/** "Send later" at a time two minutes ahead goes out as a scheduled 2087, a "send now" after it goes out now; "save locally" keeps the recording as a ring. */
	@Test
	public void sendLaterAndSaveAsRing() throws Exception {
		server.addDevice(alice, "SN0003", "Bedroom", "Paris");
		MainFragmentActivity main = Screens.loggedIn("alice", "secret1");
		ChatActivity chat = openChat(main, deviceList(main));
		record(chat, 1);
		clickItem((ProgressDialog) ShadowDialog.getLatestDialog(), 1);
		assertTrue(chat.timePopup.isShowing());
		// Built in GMT+8, the zone the expected label is formatted in. Two minutes ahead keeps it
		// in the future.
		Calendar at = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		at.add(Calendar.MINUTE, 2);
		// Calendar months are 0-based, so 1 is added. The picker listeners are called directly
		// instead of scrolling the wheels.
		chat.datePicker.listener.onValuesChanged(at.get(Calendar.MONTH) + 1, at.get(Calendar.DAY_OF_MONTH), at.get(Calendar.YEAR));
		chat.timePicker.listener.onTimeChanged(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
		chat.timePopup.getContentView().findViewById(R.id.dialog_boolean_btn_ok).performClick();

		StartJobsTest.waitUntil(() -> server.lastRequest(2087) != null);
		StartJobsTest.waitUntil(() -> chat.messages.size() == 1 && ((ChatMessage) chat.messages.get(0)).getSend() == 1);
		ChatCommands.Chat kept = ChatCommands.of(server).chats(alice, "SN0003").get(0);
		assertEquals(1, kept.type);
		// The scheduled time is kept in seconds truncated to the minute. For example,
		// 1700000123456 ms / 60000 = 28333335 minutes, and 28333335 * 60 = 1700000100 s.
		assertEquals(at.getTimeInMillis() / 60000 * 60, kept.time);
		ListView list = chat.messageList;
		// Builds the first message row from the adapter, past the header views.
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		SimpleDateFormat shown = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		shown.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		assertEquals(chat.getString(R.string.chat_uts) + shown.format(new Date(kept.time * 1000L)) + chat.getString(R.string.chat_uts2),
				((TextView) row.findViewById(R.id.chatting_time_tv)).getText().toString());

		// A send-now after the scheduled one carries the current time, which is earlier than the
		// scheduled time.
		record(chat, 1);
		clickItem((ProgressDialog) ShadowDialog.getLatestDialog(), 0);
		StartJobsTest.waitUntil(() -> chat.messages.size() == 2 && ((ChatMessage) chat.messages.get(1)).getSend() == 1);
		ChatCommands.Chat now = ChatCommands.of(server).chats(alice, "SN0003").get(1);
		assertEquals(0, now.type);
		assertTrue(now.time < kept.time);

		byte[] voice = record(chat, 1);
		// The path is read before item 2 is chosen, so the test can check afterwards that the
		// original recording is gone.
		String recorded = chat.voiceRecorder.getRecordPath();
		clickItem((ProgressDialog) ShadowDialog.getLatestDialog(), 2);
		Dialog rename = ShadowDialog.getLatestDialog();
		((EditText) rename.findViewById(2131427722)).setText("wake");
		rename.findViewById(R.id.positiveButton).performClick();
		// The typed name becomes wake.amr under RingsRecord, with the recorded bytes unchanged.
		// The server still has only the two sent chats.
		assertArrayEquals(voice, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "ispace/RingsRecord/wake.amr").toPath()));
		assertFalse(new File(recorded).exists());
		assertEquals(2, ChatCommands.of(server).chats(alice, "SN0003").size());
	}

	/**
	 * A tap plays a received message from its URL and stores the download; the long-press
	 * menu deletes it (2090 type 1) and switches to the handset; the clear icon clears the rest (2090 type 0).
	 */
	@Test
	public void playDeleteAndClear() throws Exception {
		server.addDevice(alice, "SN0004", "Bedroom", "Paris");
		ChatCommands chats = ChatCommands.of(server);
		byte[] voice = "#!AMR\nhello".getBytes("UTF-8");
		// deviceSpeaks returns the server file id, which later appears as fid in 2090.
		int first = chats.deviceSpeaks("SN0004", voice, 3);
		int second = chats.deviceSpeaks("SN0004", voice, 4);
		String url = chats.chats(alice, "SN0004").get(0).url;
		// Copies each server chat into the local store with its file id, time, URL and duration
		// text, so the chat opens with both received messages.
		for (ChatCommands.Chat c : chats.chats(alice, "SN0004"))
			ChatContract.insertMessage(ChatStore.getInstance(RuntimeEnvironment.getApplication()), c.fileId, 0, "SN0004",
					String.valueOf(alice), c.time, c.url, c.dur + "\"", 0, "", 0, -1, 0, 1);
		MainFragmentActivity main = Screens.loggedIn("alice", "secret1");
		ChatActivity chat = openChat(main, deviceList(main));
		// The URL reports a 3000 ms duration, so playback started from it keeps running while the
		// test checks it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));

		Thread.sleep(1000); // taps closer than 1 s to the last one are dropped
		row(chat, 0).findViewById(R.id.chatting_content_itv).performClick();
		StartJobsTest.waitUntil(() -> ((ChatMessage) chat.messages.get(0)).getRead() == 1);
		assertTrue(chat.messageAdapter.isPlaying());
		// The local path stops being empty once the download has been stored.
		StartJobsTest.waitUntil(() -> !"".equals(((ChatMessage) chat.messages.get(0)).getLocalPath()));
		String stored = ((ChatMessage) chat.messages.get(0)).getLocalPath();
		assertArrayEquals(voice, Files.readAllBytes(new File(stored).toPath()));

		longPress(chat, 0);
		ProgressDialog menu = (ProgressDialog) ShadowDialog.getLatestDialog();
		// Three menu entries appear. Index 2 switches to the handset, and index 0 deletes after a
		// confirmation.
		assertEquals(List.of(chat.getString(2131230973), chat.getString(2131230972), chat.getString(2131230976)), items(menu));
		clickItem(menu, 2);
		assertFalse(((iSpace) chat.getApplication()).isSpeakerOn());
		// Handset mode shows as AudioManager.MODE_IN_CALL.
		assertEquals(AudioManager.MODE_IN_CALL, ((AudioManager) chat.getSystemService(Context.AUDIO_SERVICE)).getMode());

		longPress(chat, 0);
		clickItem((ProgressDialog) ShadowDialog.getLatestDialog(), 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		StartJobsTest.waitUntil(() -> chat.messages.size() == 1);
		// Only the first message's file id is sent, with type 1. Its downloaded file is deleted,
		// and the server keeps only the second message.
		assertTrue(server.lastRequest(2090).contains("\"type\":1,\"fid\":" + first));
		assertFalse(new File(stored).exists());
		assertEquals(List.of(second), List.of(chats.chats(alice, "SN0004").get(0).fileId));

		chat.findViewById(R.id.action_icon).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		StartJobsTest.waitUntil(() -> chat.messages.isEmpty());
		// Type 0 clears every chat of the device on the server.
		assertTrue(server.lastRequest(2090).contains("\"type\":0"));
		assertTrue(chats.chats(alice, "SN0004").isEmpty());
	}

	/**
	 * A message the device sends while the main screen is open is stored, counted on the
	 * device list and notified; the notification opens the chat, where the next one shows at once.
	 */
	@Test
	public void receiveMessages() throws Exception {
		server.addDevice(alice, "SN0005", "Bedroom", "Paris");
		MainFragmentActivity main = Screens.loggedIn("alice", "secret1");
		ListView devices = deviceList(main);
		// Must follow the login, because the push service intent it looks for is the one the login
		// started.
		pushConnected(alice);
		ChatCommands chats = ChatCommands.of(server);
		int first = chats.deviceSpeaks("SN0005", "#!AMR\none".getBytes("UTF-8"), 3);
		NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// Chat pushes are notified under id 0.
		StartJobsTest.waitUntil(() -> shadowOf(notifications).getNotification(0) != null);
		Notification notified = shadowOf(notifications).getNotification(0);
		assertEquals(main.getString(R.string.notify_owner_sys, "SN0005"), notified.extras.getString(Notification.EXTRA_TEXT));
		// Idling the main looper lets the list update that the push caused run before the badge is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		// The row is built fresh from the adapter past the headers, so it reflects the new count
		// rather than an old laid-out child.
		assertEquals("1", ((TextView) devices.getAdapter().getView(devices.getHeaderViewsCount(), null, devices).findViewById(2131427461)).getText().toString());

		// Starts the intent the notification wraps, as a tap would.
		ChatActivity chat = (ChatActivity) Screens.start(shadowOf(notified.contentIntent).getSavedIntent());
		assertEquals(1, chat.messages.size());
		assertEquals(first, ((ChatMessage) chat.messages.get(0)).getChatId());
		assertEquals("3\"", bubble(chat, 0));
		StartJobsTest.waitUntil(() -> ((iSpace) chat.getApplication()).findDeviceById("SN0005").getUnReadCount() == 0);

		// Cancelled so that the null check at the end shows no new notification was posted while
		// the chat was open.
		notifications.cancel(0);
		int second = chats.deviceSpeaks("SN0005", "#!AMR\ntwo".getBytes("UTF-8"), 5);
		StartJobsTest.waitUntil(() -> chat.messages.size() == 2);
		assertEquals(second, ((ChatMessage) chat.messages.get(1)).getChatId());
		assertEquals("5\"", bubble(chat, 1));
		assertNull(shadowOf(notifications).getNotification(0));
	}

	/**
	 * The friend avatar opens the device's friends (2082); one is given the device (2064), the
	 * device is switched to another (2061 goal 0, then 2064), unbound (2061 goal 0), and a friend deleted (2072).
	 */
	@Test
	public void friendsOfADevice() throws Exception {
		int bob = server.addAccount("bob", "secret2", "bob@example.com");
		int carol = server.addAccount("carol", "secret3", "carol@example.com");
		// Friendship is set on both accounts, as befriend does.
		befriend(alice, bob);
		befriend(alice, carol);
		StandInServer.Device device = server.addDevice(alice, "SN0006", "Bedroom", "Paris");
		MainFragmentActivity main = Screens.loggedIn("alice", "secret1");
		ListView devices = deviceList(main);
		// Taps the friend avatar in the first device row.
		devices.getChildAt(devices.getHeaderViewsCount()).findViewById(2131427462).performClick();
		FriendListActivity friends = (FriendListActivity) Screens.start(Screens.waitForNextActivity(main, 5000));
		ListView list = friends.findViewById(R.id.friends_list);
		// Waits for the 2082 answer to fill the list with both friends.
		StartJobsTest.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals(List.of("bob", "carol"), List.of(friendRow(list, 0, R.id.friend_item_name), friendRow(list, 1, R.id.friend_item_name)));
		// A friend who does not hold the device shows the add-friend action.
		assertEquals(friends.getString(R.string.add_friend), friendRow(list, 0, R.id.friend_item_action));

		list.getAdapter().getView(0, null, list).findViewById(R.id.friend_item_action).performClick();
		StartJobsTest.waitUntil(() -> device.friendUid == bob);
		// Lets the UI update after the server has recorded the new friend.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("bob", ((iSpace) friends.getApplication()).findDeviceById("SN0006").getFriend().getAccountInfo().getUserName());
		// The holder's row shows self, and the other friend's row shows friend.
		assertEquals(friends.getString(R.string.self), friendRow(list, 0, R.id.friend_item_action));
		assertEquals(friends.getString(R.string.friend), friendRow(list, 1, R.id.friend_item_action));

		list.getAdapter().getView(1, null, list).findViewById(R.id.friend_item_action).performClick();
		// Tapping the other friend moves the device to them. The wait ends when the activity's
		// friendName changes.
		StartJobsTest.waitUntil(() -> "carol".equals(friends.friendName));
		assertTrue(server.lastRequest(2061).contains("\"goal\":0"));
		assertEquals(carol, device.friendUid);
		assertEquals(List.of(friends.getString(R.string.friend), friends.getString(R.string.self)),
				List.of(friendRow(list, 0, R.id.friend_item_action), friendRow(list, 1, R.id.friend_item_action)));

		// Tapping the current holder's action again unbinds them. friendUid returns to 0, and the
		// device itself still exists on the server.
		list.getAdapter().getView(1, null, list).findViewById(R.id.friend_item_action).performClick();
		StartJobsTest.waitUntil(() -> friends.friendName.isEmpty());
		assertEquals(0, device.friendUid);
		assertEquals(device, DeviceCommands.find("SN0006"));
		assertEquals(List.of(friends.getString(R.string.add_friend), friends.getString(R.string.add_friend)),
				List.of(friendRow(list, 0, R.id.friend_item_action), friendRow(list, 1, R.id.friend_item_action)));

		View carolRow = list.getAdapter().getView(1, null, list);
		// A long click opens the popup whose delete button sends 2072.
		carolRow.performLongClick();
		assertTrue(friends.popupMenu.isShowing());
		friends.popupMenu.getContentView().findViewById(R.id.del_friend_btn).performClick();
		StartJobsTest.waitUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals(friends.getString(R.string.del_friend_success), ShadowToast.getTextOfLatestToast());
		// The friendship is gone on both sides: only the first friend remains for the logged-in
		// account.
		assertEquals(Set.of(bob), server.account(alice).friends);
		assertFalse(server.account(carol).friends.contains(alice));
	}

	/**
	 * The add-friend menu opens the search (2068); the found user is asked (2069). (The
	 * answer's push to the asker is PushJobTest's.)
	 */
	@Test
	public void searchAndAddAFriend() throws Exception {
		int bob = server.addAccount("bob", "secret2", "bob@example.com");
		// The city is set so the search result shows a location.
		server.account(bob).city = "Lyon";
		MainFragmentActivity main = Screens.loggedIn("alice", "secret1");
		// The add-friend entry sits in the home fragment's popup menu, and fragments[0] is that
		// fragment.
		HomeFragment home = (HomeFragment) main.fragments[0];
		home.popupMenu.getContentView().findViewById(R.id.item_add_friend).performClick();
		FriendSearchAndAdd search = (FriendSearchAndAdd) Screens.start(shadowOf(main).getNextStartedActivity());
		StartJobsTest.type(search, R.id.friend_search_input_edt, "bob");
		search.findViewById(R.id.friend_search_ok_btn).performClick();
		ListView results = search.findViewById(R.id.list_friend_search_list);
		StartJobsTest.waitUntil(() -> results.getAdapter() != null && results.getAdapter().getCount() == 1);
		View found = results.getAdapter().getView(0, null, results);
		assertEquals("bob", ((TextView) found.findViewById(R.id.search_friend_item_name)).getText().toString());
		assertEquals("Lyon", ((TextView) found.findViewById(R.id.search_friend_item_location)).getText().toString());
		found.findViewById(R.id.search_friend_item_detail).performClick();
		// The server now holds a request from the logged-in account to the found user.
		StartJobsTest.waitUntil(() -> server.friendRequestsTo(bob).contains(alice));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(search.getString(R.string.str_add_friend_success), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * A notice (type 101) is notified and its notification opens the text dialog; "sharing
	 * full" (type 201) opens the replace offer on the main screen, whose button sends 2061 goal 1
	 * for the user sharing the device now. Then a friend's answer (2073, type 1: carol ends the
	 * friendship) toasts on the main screen, which asks 2082; its notification opens the main screen
	 * with type 1, and the friend list, opened again, no longer has carol.
	 */
	@Test
	public void pushDialogs() throws Exception {
		int bob = server.addAccount("bob", "secret2", "bob@example.com");
		int carol = server.addAccount("carol", "secret3", "carol@example.com");
		befriend(alice, bob);
		befriend(alice, carol);
		StandInServer.Device device = server.addDevice(alice, "SN0008", "Bedroom", "Paris");
		// The device is shared with the third account before login, so a replace offer names that
		// user.
		device.friendUid = carol;
		MainFragmentActivity main = Screens.loggedIn("alice", "secret1");
		deviceList(main);
		pushConnected(alice);
		ChatCommands.of(server).notice(alice, "Update", "New sounds are in the shop");
		NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notices are notified under id 101.
		StartJobsTest.waitUntil(() -> shadowOf(notifications).getNotification(101) != null);
		Notification notified = shadowOf(notifications).getNotification(101);
		assertEquals("Update", notified.extras.getString(Notification.EXTRA_TITLE));
		PushMsgDialogActivity notice = (PushMsgDialogActivity) Screens.start(shadowOf(notified.contentIntent).getSavedIntent());
		assertEquals("Update", StartJobsTest.text(notice, R.id.textView_datetime_header));
		assertEquals("New sounds are in the shop", StartJobsTest.text(notice, R.id.alipay_succ_t1));
		notice.findViewById(R.id.alipay_btn_ok).performClick();
		assertTrue(notice.isFinishing());

		// askToShare returns true once the server has accepted the request and pushed the
		// sharing-full message.
		assertTrue(ChatCommands.of(server).askToShare(bob, "SN0008"));
		StartJobsTest.waitUntil(() -> {
			// peek leaves the intent queued, so getNextStartedActivity below can still take it.
			Intent next = shadowOf(main).peekNextStartedActivity();
			return next != null && PushMsgDialogActivity.class.getName().equals(next.getComponent().getClassName());
		});
		PushMsgDialogActivity offer = (PushMsgDialogActivity) Screens.start(shadowOf(main).getNextStartedActivity());
		assertEquals(offer.getString(R.string.dialog_msg_share_title), StartJobsTest.text(offer, R.id.alipay_succ_t1));
		offer.findViewById(R.id.alipay_btn_www).performClick();
		StartJobsTest.waitUntil(offer::isFinishing);
		assertTrue(server.lastRequest(2061).contains("\"goal\":1"));
		// Replacing ends the current sharing, so friendUid returns to 0.
		assertEquals(0, device.friendUid);
		assertEquals(offer.getString(R.string.recommend_succ), ShadowToast.getTextOfLatestToast());

		// No 2082 has been sent yet, so the one awaited later must come from handling the friend's
		// answer.
		assertNull(server.lastRequest(2082));
		// Sends the friend deletion as the third account, naming the logged-in user
		// base64-encoded. The server then pushes the answer to the logged-in account.
		HttpUtil.post(RequestBuilder.delFriend(carol, CodecUtil.base64Encode("alice")), "utf-8");
		// Friend answers are notified under id 1.
		StartJobsTest.waitUntil(() -> shadowOf(notifications).getNotification(1) != null);
		StartJobsTest.waitUntil(() -> server.lastRequest(2082) != null);
		assertEquals(main.getString(R.string.str_friendlist_delete_one), ShadowToast.getTextOfLatestToast());
		Notification answer = shadowOf(notifications).getNotification(1);
		assertEquals(main.getString(R.string.notify_remove_frd), answer.extras.getString(Notification.EXTRA_TEXT));
		Intent tapped = shadowOf(answer.contentIntent).getSavedIntent();
		assertEquals(MainFragmentActivity.class.getName(), tapped.getComponent().getClassName());
		// The default -1 proves the type extra is present and equals 1.
		assertEquals(1, tapped.getIntExtra("type", -1));
		ListView devices = deviceList(main);
		// Reopens the friend list from the avatar; the 2082 reply now holds one friend.
		devices.getChildAt(devices.getHeaderViewsCount()).findViewById(2131427462).performClick();
		FriendListActivity friends = (FriendListActivity) Screens.start(Screens.waitForNextActivity(main, 5000));
		ListView list = friends.findViewById(R.id.friends_list);
		StartJobsTest.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals("bob", friendRow(list, 0, R.id.friend_item_name));
	}

	/**
	 * Adds each uid to the other's friend set, because the server's checks read friendships from
	 * both accounts.
	 */
	static void befriend(int a, int b) {
		StandInServer server = StandInServer.instance();
		server.account(a).friends.add(b);
		server.account(b).friends.add(a);
	}

	/**
	 * Builds a fresh row from the adapter, so the text reflects current data rather than a stale
	 * child view.
	 */
	static String friendRow(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** Creates the push service the login started and waits for its socket. */
	static void pushConnected(int uid) throws Exception {
		// Robolectric does not run started services by itself, so the test takes the push
		// service's intent from the started-service queue and creates the service.
		iSpace app = (iSpace) RuntimeEnvironment.getApplication();
		Intent started;
		// Skips other started services until the push service's intent comes up.
		while ((started = shadowOf(app).getNextStartedService()) != null
				&& !iSpacePushService.class.getName().equals(started.getComponent().getClassName()))
			;
		Robolectric.buildService(iSpacePushService.class, started).create();
		// Waits until the server's push hub sees this uid connected, so later pushes are
		// delivered.
		StartJobsTest.waitUntil(() -> StandInServer.instance().pushHub().isConnected(uid));
	}

	static View row(ChatActivity chat, int position) {
		ListView list = chat.messageList;
		// Positions are offset by the header views, so position 0 is the first message.
		return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
	}

	static void longPress(ChatActivity chat, int position) {
		ListView list = chat.messageList;
		int p = position + list.getHeaderViewsCount();
		// Calls the long-click listener directly with the built row view, passing the adjusted
		// position as both position and id.
		list.getOnItemLongClickListener().onItemLongClick(list, row(chat, position), p, p);
	}

	static ListView deviceList(MainFragmentActivity main) throws Exception {
		ListView list = (ListView) ((PullToRefreshListView) main.findViewById(R.id.refreshable_view)).getRefreshableView();
		// Waits until the adapter holds more items than headers, meaning at least one device has
		// loaded.
		StartJobsTest.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
		// Measuring and laying out at 480x800 creates child views, so getChildAt returns real
		// rows. A list that has not been laid out has none.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list;
	}

	/** Taps the first device's row, as the user does, and opens the chat it starts. */
	static ChatActivity openChat(MainFragmentActivity main, ListView list) throws Exception {
		// The first device row sits right after the header views.
		int pos = list.getHeaderViewsCount();
		list.performItemClick(list.getChildAt(pos), pos, pos);
		Intent next = Screens.waitForNextActivity(main, 5000);
		return (ChatActivity) Screens.start(next);
	}

	/** The duration text of the message at this position of the chat list. */
	static String bubble(ChatActivity chat, int position) {
		ListView list = chat.messageList;
		View row = list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
		return ((TextView) row.findViewById(R.id.chatting_content_itv)).getText().toString();
	}

	/** Holds the hint for the given seconds while the test stands in for the microphone; returns the bytes "recorded". */
	static byte[] record(ChatActivity chat, int seconds) throws Exception {
		// the storage holds 20 MB free
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 5000, 5000);
		// Reads the hint's window position so that the touches land 5 px inside its top-left
		// corner.
		View hint = chat.findViewById(R.id.hint_text);
		int[] at = new int[2];
		hint.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		// ACTION_DOWN starts recording, and by then the recorder's path is set. The test
		// overwrites that file with known bytes.
		chat.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
		byte[] voice = ("#!AMR\n" + seconds + " seconds of voice").getBytes("UTF-8");
		Files.write(new File(chat.voiceRecorder.getRecordPath()).toPath(), voice);
		// Sleeps the requested seconds plus 50 ms so the measured length reaches the full second
		// count. Idling then runs any timer updates posted meanwhile.
		Thread.sleep(seconds * 1000L + 50);
		shadowOf(Looper.getMainLooper()).idle();
		t = SystemClock.uptimeMillis();
		// ACTION_UP at the same point ends the recording, after which the options dialog is shown.
		chat.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));
		return voice;
	}

	static List<String> items(ProgressDialog dialog) {
		ListView list = dialog.findViewById(R.id.item_list);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			out.add(String.valueOf(((Map<?, ?>) list.getAdapter().getItem(i)).values().iterator().next()));
		return out;
	}

	static void clickItem(ProgressDialog dialog, int position) {
		ListView list = dialog.findViewById(R.id.item_list);
		// Clicks through the list with a freshly built row view, so the dialog's item listener
		// runs.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** A finger drags the list down from its top. */
	static void pullDown(View view) {
		// Presses at y=10, then moves from y=30 to y=590 in 40 px steps, 15 moves, with event
		// times rising. It lifts at y=600 after 700 ms, a 590 px drag.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 30; y <= 600; y += 40)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
	}
}
