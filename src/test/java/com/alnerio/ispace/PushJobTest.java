/*
 * Checks that a login starts the push service, that the main screen connects it to the server's
 * push hub, and that friend actions by another account reach the logged-in user. The first push
 * arrives as a user.ask broadcast and the second as notification 1. Opening the main screen from
 * that notification clears it. PushHub.FRAME_GAP_MS is a shared static: it is raised to 1000 ms in
 * setup and set back to 300 in teardown, so later tests get the usual gap.
 */
package com.alnerio.ispace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.alnerio.ispace.download.HttpUtil;
import com.alnerio.ispace.server.PushHub;
import com.alnerio.ispace.server.StandInServer;
import com.alnerio.ispace.service.iSpacePushService;
import com.alnerio.ispace.util.RequestBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Pushes about the logged-in user reach the app over its push socket. */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {
	/**
	 * Fresh per test, and stopped last in teardown.
	 */
	private StandInServer server;
	/**
	 * Kept in a field so teardown can destroy the service that the test created. It stays null if
	 * the test failed before the service was built.
	 */
	private ServiceController<iSpacePushService> service;

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start();
		// Widens the gap between push frames for this test, which is set back in teardown.
		PushHub.FRAME_GAP_MS = 1000;
	}

	@After
	public void stop() {
		// The null check lets teardown run when the test never reached building the service.
		if (service != null)
			service.destroy();
		PushHub.FRAME_GAP_MS = 300;
		server.stop();
	}

	/**
	 * Bob asks the logged-in Alice to be his friend and accepts her earlier request: the first push
	 * becomes the user.ask broadcast, the second a notification, which the main screen clears when
	 * it is opened from it.
	 */
	@Test
	public void friendRequestAndAnswerReachTheLoggedInUser() throws Exception {
		int alice = server.addAccount("alice", "secret1", "alice@example.com");
		int bob = server.addAccount("bob", "secret2", "bob@example.com");
		iSpace app = (iSpace) RuntimeEnvironment.getApplication();
		// Static reset is done before the login screen starts, so the login begins from a clean
		// state.
		iSpace.resetStatics();
		Activity login = StartJobsTest.loginScreen();
		StartJobsTest.type(login, R.id.login_account_input, "alice");
		StartJobsTest.type(login, R.id.login_password_input, "secret1");
		login.findViewById(R.id.login_button).performClick();
		// Waits up to 10 s for the login to start the main screen.
		Intent main = Screens.waitForNextActivity(login, 10000);
		// The login also asked for the push service. Robolectric only records that request, so the
		// test builds and creates the service from the recorded intent.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(iSpacePushService.class.getName(), started.getComponent().getClassName());
		service = Robolectric.buildService(iSpacePushService.class, started).create();
		// the main screen's device list asks 2092 for the push server and announces it
		Screens.start(main);
		// The hub sees alice connected only after the main screen has announced the push server.
		StartJobsTest.waitUntil(() -> server.pushHub().isConnected(alice));

		// alice has already asked bob. Bob's own ask produces the first push, and his answer
		// accepting her request produces the second.
		HttpUtil.post(RequestBuilder.addFriend(alice, "bob"), "utf-8");
		HttpUtil.post(RequestBuilder.addFriend(bob, "alice"), "utf-8");
		HttpUtil.post(RequestBuilder.answerAddFriend(bob, 1, alice), "utf-8");
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification 1 appearing means both pushes have been handled.
		StartJobsTest.waitUntil(() -> shadowOf(notifications).getNotification(1) != null);

		Intent ask = null;
		// The loop keeps the last user.ask broadcast. The assertion on it fails with a
		// NullPointerException if none was sent.
		for (Intent i : shadowOf(app).getBroadcastIntents())
			if ("com.alnerio.ispace.user.ask".equals(i.getAction()))
				ask = i;
		assertTrue(ask.getStringExtra("account_json").contains("\"uid\":" + bob));
		Notification added = shadowOf(notifications).getNotification(1);
		assertEquals(app.getString(R.string.notify_account_type), added.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(app.getString(R.string.notify_add_frd), added.extras.getString(Notification.EXTRA_TEXT));

		// The notification's pending intent is unwrapped to the intent it would start.
		Intent tapped = shadowOf(added.contentIntent).getSavedIntent();
		assertEquals(MainFragmentActivity.class.getName(), tapped.getComponent().getClassName());
		// Starting the main screen from that intent is what cancels notification 1.
		Robolectric.buildActivity(MainFragmentActivity.class, tapped).setup();
		StartJobsTest.waitUntil(() -> shadowOf(notifications).getNotification(1) == null);
		assertNull(shadowOf(notifications).getNotification(1));
	}
}
