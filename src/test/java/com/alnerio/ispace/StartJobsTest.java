/*
 * Drives the app's start screens end to end under Robolectric against a StandInServer that each
 * test starts fresh and stops afterwards. Each test builds WelcomeActivity, waits for the dialog
 * or next activity it leads to, and checks what the server and the app's saved account then hold.
 * The tests cover the update offer, the guide, login and register. The static helpers at the end
 * find the login screen, type into and read views, and poll the main looper until a condition
 * holds.
 */
package com.alnerio.ispace;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alnerio.ispace.server.StandInServer;
import com.alnerio.ispace.service.iSpacePushService;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The start jobs, each run from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
	/**
	 * A new server per test, so accounts, files and version offers from one test never reach the
	 * next.
	 */
	private StandInServer server;
	/**
	 * The Robolectric application, used to read and write the account the app saves.
	 */
	private iSpace app;

	@Before
	public void startServer() throws Exception {
		// Started before each test so every activity built in the test talks to a running server.
		server = StandInServer.start();
		app = (iSpace) RuntimeEnvironment.getApplication();
	}

	@After
	public void stopServer() {
		// Stopped after each test, also when an assertion failed, so the next test can start its
		// own.
		server.stop();
	}

	/** A newer version offered by 2079 is downloaded from its url and handed to the installer, also when sent chunked, without a Content-Length. */
	@Test
	public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
		// The package body served by both urls; the installer's file must match these bytes
		// exactly.
		byte[] apk = "new package".getBytes();
		// A second HTTP server on a free loopback port; its handler passes length 0 to
		// sendResponseHeaders, which makes the JDK server send the body chunked, without
		// Content-Length.
		HttpServer chunked = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		chunked.createContext("/ispace.apk", exchange -> {
			exchange.sendResponseHeaders(200, 0);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(apk);
			}
		});
		chunked.start();
		try {
			// Two passes: the first url is served by StandInServer with its length, the second by
			// the chunked server.
			for (String url : new String[] { server.addFile("ispace.apk", apk), "http://127.0.0.1:" + chunked.getAddress().getPort() + "/ispace.apk" }) {
				server.setLatestVersion(2, "1.1", " fixes", url, 0);
				// Clears the start_time preferences so both passes start from the same stored
				// state.
				app.getSharedPreferences("start_time", Context.MODE_PRIVATE).edit().clear().commit();
				ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
				// Keeps the dialog shown before this pass, so on the second pass the wait ends
				// only when a new offer appears, not on the first pass's dialog.
				Dialog before = ShadowDialog.getLatestDialog();
				Activity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
				waitUntil(() -> ShadowDialog.getLatestDialog() != before);
				Dialog offer = ShadowDialog.getLatestDialog();
				// The message joins the version name and the description; the description's
				// leading space gives "1.1 fixes".
				assertTrue(text(offer, R.id.message).contains("1.1 fixes"));
				offer.findViewById(R.id.positiveButton).performClick();
				Intent install = Screens.waitForNextActivity(splash, 10000);
				assertNotNull("the download ends in the installer", install);
				assertEquals(Intent.ACTION_VIEW, install.getAction());
				assertEquals("application/vnd.android.package-archive", install.getType());
				// Reads the file the install intent points to and compares it byte for byte with
				// what was served.
				assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
			}
		} finally {
			chunked.stop(0);
		}
	}

	/** A required update (suggest 1) names the new version's description in its offer. */
	@Test
	public void requiredUpdateShowsItsDescription() throws Exception {
		// Here the last argument is 1, where the download test passes 0, and the description has
		// no leading space.
		server.setLatestVersion(2, "1.1", "fixes", server.addFile("ispace.apk", "new package".getBytes()), 1);
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		// The required offer ends with the name, a comma and the description: "1.1" and "fixes"
		// give "1.1,fixes".
		assertTrue(text(ShadowDialog.getLatestDialog(), R.id.message).endsWith("1.1,fixes"));
	}

	/** First run shows the guide, whose start button leads to login; a logged-in start goes to the main screen. */
	@Test
	public void splashRoutesThroughTheGuideToLoginAndLaterToMain() throws Exception {
		Activity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// The guide is the splash's next activity on a first run, when nothing marks the guide as
		// seen.
		Activity guide = Screens.start(Screens.waitForNextActivity(splash, 10000));
		for (int page = 0; page < 2; page++) {
			// A press at x 400 and, 10 ms later, a release at x 100 on the same row make a
			// leftward swipe; two of them move two pages on.
			guide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 300, 0));
			guide.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 300, 0));
			// Runs 800 ms of main-looper time so each page change can finish before the next
			// swipe.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		}
		View start = guide.findViewById(R.id.guide_start_btn);
		// The start button is checked to be visible after the two swipes.
		assertEquals(View.VISIBLE, start.getVisibility());
		start.performClick();
		assertEquals(LoginScreenActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

		// Saves a logged-in account, so the second splash below follows the logged-in route.
		app.saveAccount(server.addAccount("alice", "secret1", "alice@example.com"), "alice", "code");
		ActivityManager.RunningServiceInfo push = new ActivityManager.RunningServiceInfo();
		push.service = new ComponentName(app, iSpacePushService.class);
		// Lists the push service as running in the activity manager before the second splash is
		// built.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(push));
		splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent next = Screens.waitForNextActivity(splash, 10000);
		assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
	}

	/** Login (2049) saves the account, starts the push service, opens the main screen and remembers the password. */
	@Test
	public void loginSavesTheAccountAndOpensTheMainScreen() throws Exception {
		int uid = server.addAccount("alice", "secret1", "alice@example.com");
		Activity login = loginScreen();
		type(login, R.id.login_account_input, "alice");
		// Clicked after the account is typed, so the forgot-password intent can carry "alice" as
		// its extra.
		login.findViewById(R.id.login_forgot_link).performClick();
		Intent forgot = shadowOf(login).getNextStartedActivity();
		assertEquals(ForgotPasswordActivity.class.getName(), forgot.getComponent().getClassName());
		assertEquals("alice", forgot.getStringExtra("account"));

		type(login, R.id.login_password_input, "secret1");
		((CheckBox) login.findViewById(R.id.login_remember_password)).setChecked(true);
		// Drops services started earlier, so getNextStartedService below returns the one the login
		// started.
		shadowOf(app).clearStartedServices();
		login.findViewById(R.id.login_button).performClick();
		Intent main = Screens.waitForNextActivity(login, 10000);
		assertEquals(MainFragmentActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(uid, app.loadAccountNumber());
		assertEquals("alice", app.getAccount());
		// The code the server gave the account on login must be the one the app saved.
		assertEquals(server.account(uid).code, app.loadAccountCode());
		assertEquals(iSpacePushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// A fresh login screen shows the remembered account and password because remember was
		// checked.
		Activity again = Robolectric.buildActivity(LoginScreenActivity.class).setup().get();
		assertEquals("alice", text(again, R.id.login_account_input));
		assertEquals("secret1", text(again, R.id.login_password_input));
	}

	/** Register (2048) from the login screen, with the terms page opened from the agreement. */
	@Test
	public void registerWithTheTermsReadLeadsToSuccessAndMain() throws Exception {
		Activity login = loginScreen();
		login.findViewById(R.id.login_register_link).performClick();
		Activity register = Screens.start(shadowOf(login).getNextStartedActivity());
		type(register, R.id.edittext_user_name, "bobby");
		type(register, R.id.edittext_password, "secret2");
		type(register, R.id.edittext_comfirm_password, "secret2");
		type(register, R.id.edittext_email, "bob@example.com");
		CheckBox agree = register.findViewById(R.id.checkbox_agreement);
		agree.setChecked(true);

		((Spanned) agree.getText()).getSpans(0, agree.length(), ClickableSpan.class)[0].onClick(agree);
		Activity terms = Screens.start(shadowOf(register).getNextStartedActivity());
		assertEquals(app.getString(R.string.view_use_terms_activity_title), text(terms, R.id.tvSubTitle));
		assertTrue(shadowOf((WebView) terms.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("termsAndPrivacy.html"));

		register.findViewById(R.id.button_register).performClick();
		Activity success = Screens.start(Screens.waitForNextActivity(register, 10000));
		assertEquals(app.getString(R.string.thanks_for_reg) + "bobby", text(success, R.id.textview_success));
		// The uid the server gave "bobby" is the account number the app saved after registering.
		assertEquals(server.findAccount("bobby").uid, app.loadAccountNumber());
		success.findViewById(R.id.button_home).performClick();
		assertEquals(MainFragmentActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
	}

	/** The login screen as a returning user reaches it: through the splash, the guide seen on an earlier run. */
	static Activity loginScreen() throws Exception {
		iSpace app = (iSpace) RuntimeEnvironment.getApplication();
		int versionCode = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
		// Stores the installed versionCode under "Version", so the splash goes to login instead of
		// the guide.
		app.getSharedPreferences("VERSION", Context.MODE_PRIVATE).edit().putInt("Version", versionCode).commit();
		Activity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent next = Screens.waitForNextActivity(splash, 10000);
		assertEquals(LoginScreenActivity.class.getName(), next.getComponent().getClassName());
		return Screens.start(next);
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** Lets the main looper and background tasks run until the condition holds. */
	static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// A 40-second wall-clock deadline; the assertion fails the test with "timed out" once it
		// passes.
		long end = System.currentTimeMillis() + 40000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Advances the main looper by 100 ms, then sleeps 20 ms of real time so background
			// threads can make progress.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}
}
