package com.alnerio.ispace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.alnerio.ispace.server.AwardCommands;
import com.alnerio.ispace.server.StandInServer;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The rules the settings tab's screens rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsRulesTest {
	private StandInServer server;
	/**
	 * Server-side task and prize records on the same server, so edits made through it are what the
	 * app's requests see.
	 */
	private AwardCommands award;
	private iSpace app;

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start();
		award = AwardCommands.of(server);
		// The Robolectric application cast to the app's own type, giving access to account storage
		// and the cached award info.
		app = (iSpace) RuntimeEnvironment.getApplication();
		WXAPIFactory.reset();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Feedback counts ASCII as one and other characters as two, keeps to 400, and warns on no stars or no text. */
	@Test
	public void feedbackWeighsItsTextAndWarnsBeforeSending() throws Exception {
		// Weights: 'a' counts 1, 'é' and '中' count 2 each, so 1 + 2 + 2 = 5.
		assertEquals(5, FeedbackActivity.countTextLength("aé中"));
		Activity feedback = Screens.start(new Intent(app, FeedbackActivity.class));
		EditText input = (EditText) feedback.findViewById(R.id.content_input);
		input.setText("0123456789很好很好很");
		// The counter shows what is left: ten digits weigh 10 and five CJK characters weigh 10, so
		// 400 - 20 = 380.
		assertEquals("380", StartJobsTest.text(feedback, R.id.count_text));
		input.setText("a".repeat(399));
		input.setSelection(399);
		// Inserting '中' after 399 ASCII characters would weigh 401, so the insert is refused, the
		// text stays at 399 and 1 is left.
		input.getText().insert(399, "中");
		assertEquals("a".repeat(399), input.getText().toString());
		assertEquals("1", StartJobsTest.text(feedback, R.id.count_text));

		feedback.findViewById(R.id.submit).performClick();
		// No rating is set yet, so the first submit warns about stars; confirming the dialog
		// closes it before the next check.
		SettingsJobsTest.shownDialog(R.id.message, app.getString(R.string.warning_no_ratings)).findViewById(R.id.positiveButton).performClick();
		((RatingBar) feedback.findViewById(R.id.rating)).setRating(2);
		input.setText("");
		// With two stars but empty text, the warning switches to the too-short comment.
		feedback.findViewById(R.id.submit).performClick();
		SettingsJobsTest.shownDialog(R.id.message, app.getString(R.string.warning_too_short_comment));
		// Neither warning lets a request with code 2077 reach the server.
		assertNull(server.lastRequest(2077));
	}

	/** The prize form wants a name (base64 up to 64), a valid mobile number and an address (base64 up to 512). */
	@Test
	public void prizeFormChecksNamePhoneAndAddress() throws Exception {
		Activity form = Screens.start(new Intent(app, GetIspaceActivity.class).putExtra("verify", "ABCD1234").putExtra("tid", 1));
		// The form checks name, then phone, then address, and stops at the first failure, so each
		// case fills only the fields up to the one under test.
		assertEquals(app.getString(R.string.preordinine_name_warn_msg), submit(form, "", "", ""));
		// 49 bytes encode to 68 base64 characters, over 64; 48 bytes encode to exactly 64 and
		// pass, so the next case fails on the empty phone instead.
		assertEquals(app.getString(R.string.preordinine_name_overlength_warn_msg), submit(form, "n".repeat(49), "", ""));
		assertEquals(app.getString(R.string.preordinine_phone_warn_msg), submit(form, "n".repeat(48), "", ""));
		// Eleven digits that fail the mobile check give the validation message, while the prefixed
		// number in the next case gets past it.
		assertEquals(app.getString(R.string.mobile_validation_msg), submit(form, "Alice", "12345678901", ""));
		assertEquals(app.getString(R.string.preordinine_address_warn_msg), submit(form, "Alice", "+8613800138000", ""));
		// 385 bytes encode to 516 base64 characters, over 512; 384 bytes encode to exactly 512 and
		// are accepted.
		assertEquals(app.getString(R.string.preordinine_address_overlength_warn_msg), submit(form, "Alice", "13800138000", "a".repeat(385)));
		assertNull(server.lastRequest(2133));
		ShadowToast.reset();
		submit(form, "Alice", "13800138000", "a".repeat(384));
		StartJobsTest.waitUntil(() -> server.lastRequest(2133) != null);
	}

	/** The card finishes only once half of its mask is scratched off; then the mask is gone and the prize level reported. */
	@Test
	public void scratchCardFinishesAtHalf() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		LotteryView card = new LotteryView(host);
		List<Integer> finished = new ArrayList<>();
		// Collects each value the card reports when it finishes.
		card.listener = finished::add;
		card.bgStyle = 2;
		host.setContentView(card, new ViewGroup.LayoutParams(200, 100));
		// The card builds its mask only after layout, so the test waits for the mask bitmap and
		// message handler before scratching.
		StartJobsTest.waitUntil(() -> card.maskBitmap != null && card.messageHandler != null);
		SettingsJobsTest.scratch(card, 30);
		StartJobsTest.waitUntil(() -> card.lottery.getScratchPercentage() > 0);
		assertTrue(card.lottery.getScratchPercentage() < 0.5);
		// Runs queued main-looper messages, so a finish posted for the partial scratch would
		// already have reached the listener before the empty check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(finished.isEmpty());
		SettingsJobsTest.scratch(card, 70);
		StartJobsTest.waitUntil(() -> !finished.isEmpty());
		// The reported value is the bgStyle set above, 2.
		assertEquals(List.of(2), finished);
		assertTrue(card.lottery.getScratchPercentage() >= 0.5);
		Bitmap mask = card.maskBitmap;
		// The pixel reads 0, fully transparent, showing the mask has been cleared.
		assertEquals(0, mask.getPixel(100, 90));
	}

	/** An open task below its top level counts one more finish (2135); at the top it collects its coins; collected, it shows its description. */
	@Test
	public void awardTaskStatesDecideTheAction() throws Exception {
		int uid = server.addAccount("alice", "secret1", "alice@example.com");
		// Task 2 is seeded at level 4, and task 0 at level 1 with state 1, before login, so the
		// app's first fetch sees them.
		award.tasks(uid).level[2] = 4;
		award.tasks(uid).level[0] = 1;
		award.tasks(uid).state[0] = 1;
		Screens.loggedIn("alice", "secret1");
		// commit writes synchronously, so the flag is stored before the task screen starts.
		app.getSharedPreferences("AWARDTASK", 0).edit().putBoolean("AwardTask", false).commit();
		Activity tasks = Screens.start(new Intent(app, iSpaceAwardTaskActivity.class));
		// Waits for the screen's fetch to fill the cached award info with the seeded level.
		StartJobsTest.waitUntil(() -> app.getAwardInfo().items[2].getLevel() == 4);
		ShopItem pull = app.getAwardInfo().items[2];
		// The seeded records map to different icons: task 2 to the first, task 0 to the third.
		assertEquals(iSpace.awardIconIds[0], pull.getStateLabel());
		assertEquals(iSpace.awardIconIds[2], app.getAwardInfo().items[0].getStateLabel());
		ListView list = (ListView) tasks.findViewById(R.id.award_task_list);

		// Building the row view and clicking its action image runs the same handler a tap in the
		// list would.
		list.getAdapter().getView(2, null, list).findViewById(R.id.task_action_image).performClick();
		StartJobsTest.waitUntil(() -> pull.getLevel() == 5);
		assertEquals(5, award.tasks(uid).level[2]);
		assertEquals(iSpace.awardIconIds[1], pull.getStateLabel());
		// Level 4 moves to 5 both in the app and on the server, and the icon changes to the
		// second, but this step credits no coins.
		assertEquals(0, award.tasks(uid).gold);

		list.getAdapter().getView(0, null, list).findViewById(R.id.task_action_image).performClick();
		SettingsJobsTest.shownDialog(R.id.message, app.getString(R.string.task_laqiao_desc));
		// Task 0 only shows its description; no request with code 2131 is sent.
		assertNull(server.lastRequest(2131));
	}

	/** The payment app never pays unless a test says so: unpaid shows the failure text, paid the success text; no order, no request. */
	@Test
	public void paymentResultIsUnpaidUnlessPaid() throws Exception {
		Activity plain = Screens.start(new Intent(app, PayResultActivity.class));
		// Opened with no extras, the result screen shows the failure text.
		assertEquals(app.getString(R.string.alipay_failed), StartJobsTest.text(plain, R.id.paysuccess_text));

		int uid = server.addAccount("alice", "secret1", "alice@example.com");
		app.saveAccount(uid, "alice", "code");
		AwardCommands.Prize prize = award.prize(award.addPrize(uid));
		// post_fee is the prize's postFee divided by 100 in integer arithmetic, so 1250 would
		// become 12.
		Intent order = new Intent(app, iSpacePayActivity.class).putExtra("tid", prize.tid).putExtra("post_fee", prize.postFee / 100)
				.putExtra("name", "Alice").putExtra("tel", "13800138000").putExtra("address", "1 Main Street");
		Activity noAddress = Screens.start(order);
		noAddress.findViewById(R.id.pay_confirm_btn).performClick();
		StartJobsTest.waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals(app.getString(R.string.err_get_prepayid), SettingsJobsTest.toast());
		assertNull(WXAPIFactory.lastRequest());

		// Giving the stored prize an address and arming payNext lets the same order go through.
		prize.address = "1 Main Street";
		WXAPIFactory.payNext();
		Activity pay = Screens.start(order);
		pay.findViewById(R.id.pay_confirm_btn).performClick();
		// The pay screen starts an entry activity within 10 s; that activity in turn starts the
		// result screen, which receives arg1 1 for paid.
		Activity entry = Screens.start(Screens.waitForNextActivity(pay, 10000));
		Activity result = Screens.start(shadowOf(entry).getNextStartedActivity());
		assertEquals(1, result.getIntent().getIntExtra("arg1", -1));
		assertEquals(app.getString(R.string.alipay_success), StartJobsTest.text(result, R.id.paysuccess_text));
	}

	/** Fills the prize form, presses pay and returns the toast it shows (null for none). */
	private static String submit(Activity form, String name, String tel, String address) {
		// Reset so that a toast from an earlier call cannot be returned for this press.
		ShadowToast.reset();
		StartJobsTest.type(form, R.id.get_ispace_name_edt, name);
		StartJobsTest.type(form, R.id.get_ispace_tel_edt, tel);
		StartJobsTest.type(form, R.id.get_ispace_address_edt, address);
		form.findViewById(R.id.get_ispace_pay_btn).performClick();
		// Null when the press raised no toast.
		return ShadowToast.getLatestToast() == null ? null : SettingsJobsTest.toast();
	}
}
