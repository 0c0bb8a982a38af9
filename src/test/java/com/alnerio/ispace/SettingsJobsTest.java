/*
 * Drives each job in the settings tab and on the remaining screens from its start against a fresh
 * StandInServer: account rows, about pages, manual and daily version checks, feedback and scoring,
 * share and help, award tasks, the scratch card, the prize claim with its payment, and the web and
 * clock screens. AwardCommands reads and seeds the server's award state, such as tasks, gold,
 * grades, prizes and orders. Native graphics mode lets views measure and draw for real, which the
 * scratch card and the clock size checks need. The payment factory is reset before each test, so
 * its last recorded request belongs to the current test. The helpers at the end click rows, wait
 * for dialogs, read toasts, web views and the stored award file, and stroke the card.
 */
package com.alnerio.ispace;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alnerio.ispace.server.AwardCommands;
import com.alnerio.ispace.server.StandInServer;
import com.tencent.mm.sdk.e.a_2;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The settings tab and the remaining screens, each job from its start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsJobsTest {
	private StandInServer server;
	/**
	 * Award view of the same server, used to seed tasks and prizes and to read back grades, prizes
	 * and orders.
	 */
	private AwardCommands award;
	private iSpace app;

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start();
		award = AwardCommands.of(server);
		app = (iSpace) RuntimeEnvironment.getApplication();
		// Clears the payment request recorded by an earlier test, so lastRequest only sees this
		// test's request.
		WXAPIFactory.reset();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** The six rows name account, device settings, feedback, rate, about, check version and open those. */
	@Test
	public void settingsRowsOpenWhatTheyName() throws Exception {
		int uid = server.addAccount("alice", "secret1", "alice@example.com");
		// A device is seeded so the device-settings row has a serial to pass on.
		server.addDevice(uid, "SN0001", "Bedroom", "Berlin");
		MainFragmentActivity main = Screens.loggedIn("alice", "secret1");
		ListView rows = settingsTab(main);
		List<String> names = new ArrayList<>();
		// Each row is built through the adapter with no recycled view, so its text can be read
		// whether or not the row is laid out on screen.
		for (int i = 0; i < rows.getAdapter().getCount(); i++)
			names.add(((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.multi_item_icon_text_icon_text)).getText().toString());
		assertEquals(List.of(app.getString(R.string.settings_item_account_set), app.getString(R.string.settings_item_device_set),
				app.getString(R.string.settings_item_feedback), app.getString(R.string.settings_item_comment),
				app.getString(R.string.settings_item_about), app.getString(R.string.settings_item_check_version)), names);

		assertEquals(AccountSetActivity.class.getName(), click(main, rows, 0).getComponent().getClassName());
		Intent device = click(main, rows, 1);
		assertEquals(DeviceSettingActivity.class.getName(), device.getComponent().getClassName());
		// The device-settings screen receives the account's only device as dev_sn.
		assertEquals("SN0001", device.getStringExtra("dev_sn"));
		assertEquals(FeedbackActivity.class.getName(), click(main, rows, 2).getComponent().getClassName());
		Intent store = click(main, rows, 3);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.alnerio.ispace", store.getDataString());
		// With activity checking on, Robolectric throws when no app can take the store intent.
		// That makes the app fall back to its "nothing found" toast, and the check is switched off
		// again right after.
		shadowOf(app).checkActivities(true);
		rows.performItemClick(null, 3, 3);
		assertEquals(app.getString(R.string.common_text_nothing_found), toast());
		shadowOf(app).checkActivities(false);
		assertEquals(AboutActivity.class.getName(), click(main, rows, 4).getComponent().getClassName());
		// With no newer version on the server, check version only shows the "newest" dialog, after
		// asking 2079.
		rows.performItemClick(null, 5, 5);
		shownDialog(R.id.title, app.getString(R.string.version_newest));
		assertNotNull(server.lastRequest(2079));
	}

	/** About shows the version and protocol text; its rows open the version intro and the user agreement. */
	@Test
	public void aboutShowsVersionAndOpensItsPages() throws Exception {
		server.addAccount("alice", "secret1", "alice@example.com");
		MainFragmentActivity main = Screens.loggedIn("alice", "secret1");
		Activity about = Screens.start(click(main, settingsTab(main), 4));
		// The about text is the version label followed by the version name 1.0.
		assertEquals(app.getString(R.string.about_version) + "1.0", StartJobsTest.text(about, R.id.tv_aboutversion));
		assertEquals(app.getString(R.string.protocol_doc1), StartJobsTest.text(about, R.id.about_protocol));
		ListView pages = (ListView) about.findViewById(R.id.about_list);
		pages.performItemClick(null, 0, 0);
		Activity intro = Screens.start(shadowOf(about).getNextStartedActivity());
		assertEquals("http://www.help-site.example/help/en/versionIntroduce.php?version=V1.0", loaded(intro, R.id.webView));
		assertEquals(app.getString(R.string.version_introduce), StartJobsTest.text(intro, R.id.tvSubTitle));
		pages.performItemClick(null, 1, 1);
		Activity terms = Screens.start(shadowOf(about).getNextStartedActivity());
		assertEquals("http://www.help-site.example/help/en/userProtocol.html", loaded(terms, R.id.webView));
		// Clicking the logo closes the about screen.
		about.findViewById(R.id.pic_aboutlogo).performClick();
		assertTrue(about.isFinishing());
	}

	/** Check version offers the newer package; update now downloads it and hands it to the installer. */
	@Test
	public void manualCheckDownloadsTheNewerPackage() throws Exception {
		// External storage is reported as mounted, so the download has somewhere to write.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server.addAccount("alice", "secret1", "alice@example.com");
		MainFragmentActivity main = Screens.loggedIn("alice", "secret1");
		byte[] apk = "package 1.1".getBytes();
		// The version text is passed Base64-encoded. The dialog ends with "1.1,fixes", so the app
		// decodes it and joins it to the version name with a comma.
		server.setLatestVersion(2, "1.1", base64("fixes"), server.addFile("ispace.apk", apk), 0);
		settingsTab(main).performItemClick(null, 5, 5);
		Dialog offer = shownDialog(R.id.title, app.getString(R.string.version_new_found));
		assertTrue(StartJobsTest.text(offer, R.id.message).endsWith("1.1,fixes"));
		offer.findViewById(R.id.positiveButton).performClick();
		// Passes only if the downloaded file holds exactly the bytes the server served.
		assertInstalls(main, apk);
	}

	/** The first main screen of a day asks 2079 itself; a newer version is offered and downloaded. */
	@Test
	public void dailyCheckOffersAndDownloadsTheNewerPackage() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server.addAccount("alice", "secret1", "alice@example.com");
		Screens.loggedIn("alice", "secret1");
		byte[] apk = "package 1.2".getBytes();
		server.setLatestVersion(3, "1.2", base64("more"), server.addFile("ispace.apk", apk), 1);
		// The stored day is a count of whole days since the epoch. For example, 1.5 days of
		// milliseconds divides down to 1, so 0 is written as yesterday.
		long yesterday = System.currentTimeMillis() / 86400000L - 1;
		app.getSharedPreferences("start_time", Context.MODE_PRIVATE).edit().putLong("day", yesterday).commit();
		// A new main screen reads the old day, treats this as the first start of the day, and asks
		// 2079 without a click.
		MainFragmentActivity nextDay = (MainFragmentActivity) Screens.start(new Intent(app, MainFragmentActivity.class));
		Dialog offer = shownDialog(R.id.title, app.getString(R.string.setting_about_check_update));
		assertTrue(StartJobsTest.text(offer, R.id.message).endsWith("1.2,more"));
		offer.findViewById(R.id.positiveButton).performClick();
		assertInstalls(nextDay, apk);
	}

	/** Feedback sends the stars and the text (2077) and thanks; score sends the stars alone. */
	@Test
	public void feedbackAndScoreReachTheServer() throws Exception {
		int uid = server.addAccount("alice", "secret1", "alice@example.com");
		MainFragmentActivity main = Screens.loggedIn("alice", "secret1");
		Activity feedback = Screens.start(click(main, settingsTab(main), 2));
		((RatingBar) feedback.findViewById(R.id.rating)).setRating(4);
		// The text mixes Latin and Chinese characters, so it checks that non-ASCII text reaches
		// the server unchanged.
		StartJobsTest.type(feedback, R.id.content_input, "Great clock 很好");
		assertEquals("384", StartJobsTest.text(feedback, R.id.count_text));
		feedback.findViewById(R.id.submit).performClick();
		Dialog thanks = shownDialog(R.id.message, app.getString(R.string.submit_success_message));
		// Exactly one grade is recorded. It carries the user, the four stars and the text.
		assertEquals(1, award.grades().size());
		assertEquals(uid, award.grades().get(0).uid);
		assertEquals(4, award.grades().get(0).level);
		assertEquals("Great clock 很好", award.grades().get(0).suggest);
		thanks.findViewById(R.id.positiveButton).performClick();
		// Confirming the thanks dialog closes the feedback screen.
		assertTrue(feedback.isFinishing());

		Activity score = Screens.start(new Intent(app, ScoreActivity.class));
		assertEquals(app.getString(R.string.score_app), StartJobsTest.text(score, R.id.titleName));
		((RatingBar) score.findViewById(R.id.ratingBar1)).setRating(3);
		score.findViewById(R.id.submit).performClick();
		// The score screen closes once it has sent its rating, so the wait marks the request as
		// done.
		StartJobsTest.waitUntil(score::isFinishing);
		assertEquals(3, award.grades().get(1).level);
		// A score has no text, so the server stores a null suggestion.
		assertNull(award.grades().get(1).suggest);
	}

	/** Share offers the app's text through the share chooser; help loads its page. */
	@Test
	public void shareOffersTheTextAndHelpLoadsItsPage() throws Exception {
		Activity share = Screens.start(new Intent(app, ShareActivity.class));
		share.findViewById(R.id.share_other_text).performClick();
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the actual share intent in its EXTRA_INTENT extra.
		Intent offered = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, offered.getAction());
		assertEquals("text/plain", offered.getType());
		assertEquals(app.getString(R.string.str_share_activity_detail), offered.getStringExtra(Intent.EXTRA_TEXT));

		Activity help = Screens.start(new Intent(app, HelpActivity.class));
		assertEquals(app.getString(R.string.help), StartJobsTest.text(help, R.id.common_titlebar_title_txt));
		assertEquals("http://www.vendor.example/produce.html?language=en", loaded(help, R.id.help_web));
		help.findViewById(R.id.common_titlebar_return_btn).performClick();
		assertTrue(help.isFinishing());
	}

	/** The home page's task icon leads through the three intro pages to the tasks; a finished one collects its coins. */
	@Test
	public void awardTasksFromTheHomePageCollectCoins() throws Exception {
		int uid = server.addAccount("alice", "secret1", "alice@example.com");
		server.addDevice(uid, "SN0001", "Bedroom", "Berlin");
		// Task levels are set on the server before login, so the app's first award load already
		// sees them.
		award.tasks(uid).level[0] = 1;
		award.tasks(uid).level[2] = 2;
		MainFragmentActivity main = Screens.loggedIn("alice", "secret1");
		main.findViewById(R.id.tab_home).performClick();
		StartJobsTest.waitUntil(() -> main.findViewById(R.id.task_icon) != null);
		main.findViewById(R.id.task_icon).performClick();
		Activity first = Screens.start(shadowOf(main).getNextStartedActivity());
		// The screen the icon opens starts the award intro in turn.
		Activity intro = Screens.start(shadowOf(first).getNextStartedActivity());
		assertEquals(iSpaceAwardDetails.class, intro.getClass());
		ViewPager pages = (ViewPager) intro.findViewById(R.id.awards_viewpager);
		assertEquals(3, pages.getAdapter().getCount());
		// The confirm button only appears on the last of the three pages.
		pages.setCurrentItem(2);
		StartJobsTest.waitUntil(() -> intro.findViewById(R.id.awardtask_confirm_btn) != null);
		intro.findViewById(R.id.awardtask_confirm_btn).performClick();
		iSpaceAwardTaskActivity tasks = (iSpaceAwardTaskActivity) Screens.start(shadowOf(intro).getNextStartedActivity());
		ListView list = (ListView) tasks.findViewById(R.id.award_task_list);
		// The list is ready once the app's award info shows item 2 at level 2, as seeded.
		StartJobsTest.waitUntil(() -> app.getAwardInfo().items[2].getLevel() == 2);
		assertEquals(8, list.getAdapter().getCount());
		assertEquals(app.getString(R.string.lotter_mycoin, 0), StartJobsTest.text(tasks, R.id.lottery_gold_text));
		// The file saved on the device already has item 0 at level 1 before any coins are
		// collected.
		assertEquals(1, savedAwardInfo().items[0].level);

		list.getAdapter().getView(0, null, list).findViewById(R.id.task_action_image).performClick();
		// Collecting finished task 0 adds 1500 coins on the server. The label then follows with
		// the same figure.
		StartJobsTest.waitUntil(() -> award.tasks(uid).gold == 1500);
		StartJobsTest.waitUntil(() -> StartJobsTest.text(tasks, R.id.lottery_gold_text).equals(app.getString(R.string.lotter_mycoin, 1500)));
		assertEquals(1, award.tasks(uid).state[0]);
		// The collected state 1 is kept both on the server and in the saved award file.
		assertEquals(1, savedAwardInfo().items[0].state);
	}

	/** A scratch card (2132) cleared past half reports the draw (2134); a won iSpace goes on to the claim with its code. */
	@Test
	public void scratchCardRevealsThePrizeAndReportsIt() throws Exception {
		int uid = server.addAccount("alice", "secret1", "alice@example.com");
		server.addDevice(uid, "SN0001", "Bedroom", "Berlin");
		award.tasks(uid).gold = 1200;
		// Sets the level of the next prize the server hands out, which the card shows as level 1.
		award.setNextPrizeLevel(1);
		MainFragmentActivity main = Screens.loggedIn("alice", "secret1");
		// With this flag false, the task icon's next activity is used directly as the task screen,
		// with no intro pages in between.
		app.getSharedPreferences("AWARDTASK", 0).edit().putBoolean("AwardTask", false).commit();
		main.findViewById(R.id.tab_home).performClick();
		StartJobsTest.waitUntil(() -> main.findViewById(R.id.task_icon) != null);
		main.findViewById(R.id.task_icon).performClick();
		Activity tasks = Screens.start(shadowOf(main).getNextStartedActivity());
		StartJobsTest.waitUntil(() -> StartJobsTest.text(tasks, R.id.lottery_gold_text).equals(app.getString(R.string.lotter_mycoin, 1200)));
		tasks.findViewById(R.id.lottery_begin_btn).performClick();
		LotteryView card = (LotteryView) tasks.findViewById(R.id.lottery_view);
		StartJobsTest.waitUntil(() -> card.getVisibility() == View.VISIBLE);
		assertEquals(app.getString(R.string.lotter_level1), card.getText().toString());
		// The draw costs 1000 coins, taking the balance from 1200 to 200.
		assertEquals(200, award.tasks(uid).gold);
		assertEquals(app.getString(R.string.lotter_mycoin, 200), StartJobsTest.text(tasks, R.id.lottery_gold_text));

		// Scratching the full height clears more than half the card, which makes the app report
		// the draw with 2134.
		scratch(card, card.getHeight());
		StartJobsTest.waitUntil(() -> server.lastRequest(2134) != null);
		Intent claim = Screens.waitForNextActivity(tasks, 10000);
		assertEquals(VerifyActivity.class.getName(), claim.getComponent().getClassName());
		// The claim screen receives the prize's verify code, and the server's prize under that
		// code belongs to this user.
		assertEquals(uid, award.prize(claim.getStringExtra("verify")).uid);
		assertTrue(card.lottery.getScratchPercentage() >= 0.5);
	}

	/** A prize code, the address, the order from the vendor and the pay request; the payment app leaves it unpaid. */
	@Test
	public void prizeClaimPaysThePostageAndShowsItUnpaid() throws Exception {
		int uid = server.addAccount("alice", "secret1", "alice@example.com");
		// The prize is created on the server before login, and its code is what the user types.
		String code = award.addPrize(uid);
		Screens.loggedIn("alice", "secret1");
		Activity verify = Screens.start(new Intent(app, VerifyActivity.class));
		// The code is typed in lower case, so the check must accept either case.
		StartJobsTest.type(verify, R.id.verify_code_input, code.toLowerCase());
		verify.findViewById(R.id.btn_verify).performClick();
		Activity form = Screens.start(Screens.waitForNextActivity(verify, 10000));
		// The claim form comes prefilled with the account name.
		assertEquals("alice", StartJobsTest.text(form, R.id.get_ispace_name_edt));
		StartJobsTest.type(form, R.id.get_ispace_tel_edt, "13800138000");
		StartJobsTest.type(form, R.id.get_ispace_address_edt, "1 Main Street, Berlin");
		form.findViewById(R.id.get_ispace_pay_btn).performClick();
		Activity pay = Screens.start(Screens.waitForNextActivity(form, 10000));
		// By the time the pay screen has started, the server has already stored the address and
		// phone from the form.
		assertEquals("1 Main Street, Berlin", award.prize(code).address);
		assertEquals("13800138000", award.prize(code).phone);
		// The postage shown is the fee text formatted with 20.
		assertTrue(Screens.texts(pay).contains(app.getString(R.string.str_post_fee, 20)));
		pay.findViewById(R.id.pay_confirm_btn).performClick();
		Intent answer = Screens.waitForNextActivity(pay, 10000);
		a_2 request = WXAPIFactory.lastRequest();
		// Paying creates exactly one order on the server. The assertions after it compare the
		// recorded payment request with that order and with fixed values.
		assertEquals(1, award.orders().size());
		assertEquals(award.orders().keySet().iterator().next(), request.e);
		assertEquals("Sign=WXPay", request.h);
		assertEquals(40, request.i.length());
		// The payment answer starts its entry screen, which opens the result screen. arg1 is 0
		// there, which shows the failed text.
		Activity entry = Screens.start(answer);
		Activity result = Screens.start(shadowOf(entry).getNextStartedActivity());
		assertEquals(0, result.getIntent().getIntExtra("arg1", -1));
		assertEquals(app.getString(R.string.alipay_failed), StartJobsTest.text(result, R.id.paysuccess_text));
		result.findViewById(R.id.paysuccess_btn_ok).performClick();
		assertTrue(result.isFinishing());
	}

	/** The web payment screen loads the page it is given. */
	@Test
	public void payWebViewLoadsItsPage() throws Exception {
		Activity page = Screens.start(new Intent(app, PayWebViewActivity.class).putExtra("uri", "http://pay.example/order?id=7"));
		assertEquals(app.getString(R.string.topic_payment), StartJobsTest.text(page, R.id.basic_top_textview_title));
		assertEquals("http://pay.example/order?id=7", loaded(page, R.id.payment_wbview_payment));
	}

	/** The clock test screen shows its clock; a click on it says so. */
	@Test
	public void clockTestScreenShowsItsClock() throws Exception {
		Activity test = Screens.start(new Intent(app, ViewTestActivity.class));
		View clock = test.findViewById(R.id.clo_ana_1);
		assertTrue(clock.isShown());
		// Non-zero size holds only because the layout was really measured under native graphics.
		assertTrue(clock.getWidth() > 0 && clock.getHeight() > 0);
		clock.performClick();
		assertEquals("clock on click!", StartJobsTest.text(ShadowDialog.getLatestDialog(), R.id.message));
	}

	// ---- helpers ----

	/** The logged-in main screen's settings tab, as the user opens it: its list of rows. */
	static ListView settingsTab(MainFragmentActivity main) throws Exception {
		// The settings list exists only after the tab has been clicked, so its id is looked up
		// after the wait.
		main.findViewById(R.id.tab_more).performClick();
		StartJobsTest.waitUntil(() -> main.findViewById(R.id.settings_items_list) != null);
		return (ListView) main.findViewById(R.id.settings_items_list);
	}

	/**
	 * Clicks with a null view and uses the position as the id, then returns whatever the main
	 * screen started, or null.
	 */
	private static Intent click(MainFragmentActivity main, ListView rows, int position) {
		rows.performItemClick(null, position, position);
		return shadowOf(main).getNextStartedActivity();
	}

	/** Waits for a showing dialog whose text view id reads text. */
	static Dialog shownDialog(int id, String text) throws InterruptedException {
		// A one-slot array lets the lambda store the dialog it found.
		Dialog[] found = new Dialog[1];
		StartJobsTest.waitUntil(() -> {
			// Every shown dialog is checked each time round. The last one that is showing and has
			// a matching text wins.
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				View v = d.findViewById(id);
				if (d.isShowing() && v instanceof TextView && text.equals(((TextView) v).getText().toString()))
					found[0] = d;
			}
			return found[0] != null;
		});
		return found[0];
	}

	/**
	 * Reads the app's custom toast layout, so it fails on a toast that has no toast_message view.
	 */
	static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		return ((TextView) toast.getView().findViewById(R.id.toast_message)).getText().toString();
	}

	private static String loaded(Activity activity, int webViewId) {
		return shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadedUrl();
	}

	/**
	 * The server expects version texts Base64-encoded from UTF-8 bytes.
	 */
	private static String base64(String s) {
		return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

	private static void assertInstalls(Activity activity, byte[] apk) throws Exception {
		Intent install = Screens.waitForNextActivity(activity, 10000);
		assertNotNull("the download ends in the installer", install);
		// The installer intent names the APK type and points at the downloaded file, which is read
		// back byte for byte.
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	/** The award file as iSpace keeps it: Gson JSON, Base64, one serialized String. */
	private ItemConfig savedAwardInfo() throws Exception {
		// Reverses the storage steps in order: read the serialized String, decode Base64 to UTF-8
		// JSON, then parse it with Gson.
		File file = new File(app.getDir("awddir", 0), "awdfile");
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			String json = new String(Base64.getDecoder().decode((String) in.readObject()), StandardCharsets.UTF_8);
			return new com.google.gson.Gson().fromJson(json, ItemConfig.class);
		}
	}

	/** Strokes the finger across the card row by row, down to the given height. */
	static void scratch(View card, int height) {
		// Every event uses the same timestamp. Only the coordinates change.
		long t = SystemClock.uptimeMillis();
		card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// Sweeps in 8 px steps, with a move to each edge at every step. For a height of 100, y
		// runs 0, 8, … 96, which gives 13 rows.
		for (int y = 0; y <= height; y += 8) {
			card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, y, 0));
			card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, card.getWidth(), y, 0));
		}
		// The final up event lands at the bottom-right corner, so the card sees the stroke end.
		card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, card.getWidth(), height, 0));
	}
}
