package com.alnerio.ispace;

import static com.alnerio.ispace.StartJobsTest.text;
import static com.alnerio.ispace.StartJobsTest.type;
import static com.alnerio.ispace.StartJobsTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;

import com.alnerio.ispace.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The error paths of the start jobs, shown as the app shows errors. */
@RunWith(RobolectricTestRunner.class)
public class StartErrorsTest {
	private StandInServer server;
	/**
	 * Taken when the test instance is built, which under the Robolectric runner already has the
	 * application.
	 */
	private final iSpace app = (iSpace) RuntimeEnvironment.getApplication();

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start();
	}

	@After
	public void stopServer() {
		// Stops only while StandInServer.instance() still returns this server, since the network
		// test has already stopped it itself.
		if (StandInServer.instance() == server)
			server.stop();
	}

	@Test
	public void loginRefusesAnEmptyFieldAndAWrongPassword() throws Exception {
		server.addAccount("alice", "secret1", "alice@example.com");
		Activity login = StartJobsTest.loginScreen();
		type(login, R.id.login_account_input, "alice");
		login.findViewById(R.id.login_button).performClick();
		// With the password empty, the check fails locally: the toast appears and no login request
		// with code 2049 is sent.
		assertEquals(app.getString(R.string.password_empty), ShadowToast.getTextOfLatestToast());
		assertNull(server.lastRequest(2049));

		type(login, R.id.login_password_input, "wrong12");
		login.findViewById(R.id.login_button).performClick();
		// A wrong password does reach the server; the failure toast arrives asynchronously, no
		// activity starts and no account is saved.
		waitUntil(() -> app.getString(R.string.login_fail).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals(0, app.loadAccountNumber());
	}

	/** A login whose progress dialog is cancelled does not go on when the reply comes. */
	@Test
	public void cancelledLoginStaysOnTheLoginScreen() throws Exception {
		server.addAccount("alice", "secret1", "alice@example.com");
		Activity login = StartJobsTest.loginScreen();
		type(login, R.id.login_account_input, "alice");
		type(login, R.id.login_password_input, "secret1");
		synchronized (server) { // the server answers only after the cancel
			login.findViewById(R.id.login_button).performClick();
			ShadowDialog.getLatestDialog().cancel();
		}
		// Once the request is recorded, the sleep gives the reply time to arrive and idling the
		// main looper runs whatever it posted. A login that ignored the cancel would by then have
		// started an activity or saved the account.
		waitUntil(() -> server.lastRequest(2049) != null);
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals(0, app.loadAccountNumber());
	}

	@Test
	public void registerRefusesATooShortPasswordAndATakenName() throws Exception {
		server.addAccount("alice", "secret1", "alice@example.com");
		Activity login = StartJobsTest.loginScreen();
		login.findViewById(R.id.login_register_link).performClick();
		Activity register = Screens.start(shadowOf(login).getNextStartedActivity());
		type(register, R.id.edittext_user_name, "alice");
		// Five characters fall below the length rule and seven ('secret2') pass it; the short case
		// is refused before any register request with code 2048.
		type(register, R.id.edittext_password, "12345");
		type(register, R.id.edittext_comfirm_password, "12345");
		type(register, R.id.edittext_email, "alice2@example.com");
		((CheckBox) register.findViewById(R.id.checkbox_agreement)).setChecked(true);
		register.findViewById(R.id.button_register).performClick();
		assertEquals(app.getString(R.string.password_length), ShadowToast.getTextOfLatestToast());
		assertNull(server.lastRequest(2048));

		type(register, R.id.edittext_password, "secret2");
		type(register, R.id.edittext_comfirm_password, "secret2");
		register.findViewById(R.id.button_register).performClick();
		// The name is already taken on the server, so the reply is the record-exists toast and the
		// register screen starts nothing.
		waitUntil(() -> app.getString(R.string.error_record_exists).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(register).getNextStartedActivity());
	}

	/** Without the server the splash still moves on, and login shows the network dialog. */
	@Test
	public void netErrLetsTheSplashGoOnAndShowsTheNetworkDialogOnLogin() throws Exception {
		server.stop();
		// Points the app at the stopped server's port on localhost, so every connection fails;
		// cleared in finally so later tests use the default address.
		System.setProperty("ispace.server", "127.0.0.1:" + server.getHttpPort());
		try {
			Activity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
			Intent next = Screens.waitForNextActivity(splash, 10000);
			// The splash still opens the guide even though its requests failed.
			assertEquals(GuideViewActivity.class.getName(), next.getComponent().getClassName());

			Activity login = StartJobsTest.loginScreen();
			type(login, R.id.login_account_input, "alice");
			type(login, R.id.login_password_input, "secret1");
			login.findViewById(R.id.login_button).performClick();
			// The login failure shows up as a dialog with the time-out text rather than as a
			// toast.
			waitUntil(() -> app.getString(R.string.str_time_out).equals(message(ShadowDialog.getLatestDialog())));
			assertNull(shadowOf(login).getNextStartedActivity());
		} finally {
			System.clearProperty("ispace.server");
		}
	}

	/** Cancelling the update download continues into the app. */
	@Test
	public void cancellingTheUpdateDownloadContinuesIntoTheApp() throws Exception {
		// A 16 MiB file (16 << 20 bytes) keeps the download running long enough for the progress
		// dialog to be cancelled.
		server.setLatestVersion(2, "1.1", "", server.addFile("ispace.apk", new byte[16 << 20]), 0);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// The offer dialog appears after the version check; its positive button replaces it with
		// the progress dialog.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		Dialog offer = ShadowDialog.getLatestDialog();
		offer.findViewById(R.id.positiveButton).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.downloading), text(progress, R.id.title));
		progress.cancel();
		Intent next = Screens.waitForNextActivity(splash, 10000);
		assertEquals(GuideViewActivity.class.getName(), next.getComponent().getClassName());
	}

	/** With no storage mounted, accepting the update ends the download as cancelled and continues into the app. */
	@Test
	public void updateWithoutStorageContinuesIntoTheApp() throws Exception {
		// A short package is enough here, because with storage unmounted the download does not
		// proceed.
		server.setLatestVersion(2, "1.1", "", server.addFile("ispace.apk", "new package".getBytes()), 0);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		Activity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		Intent next = Screens.waitForNextActivity(splash, 10000);
		assertEquals(GuideViewActivity.class.getName(), next.getComponent().getClassName());
	}

	private static String message(Dialog dialog) {
		// Returns null when there is no dialog, so waitUntil can poll before any dialog exists.
		return dialog == null ? null : text(dialog, R.id.message);
	}
}
