/*
 * Runs each account job end to end under Robolectric: logging in, opening the settings tab and the
 * profile, then driving dialogs, wheels, lists and the screens they start, while a StandInServer
 * answers the requests. Each job is checked on both sides: on the app's screens and saved account
 * data, and on the server's account record and recorded requests. Screens opened for a result are
 * started by next and their results are handed back by deliver, as Android would. The static
 * helpers next, answered, settingsTab, open and clickRow are shared with AccountErrorsTest.
 */
package com.alnerio.ispace;

import static com.alnerio.ispace.StartJobsTest.text;
import static com.alnerio.ispace.StartJobsTest.type;
import static com.alnerio.ispace.StartJobsTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnerio.ispace.base.iSpaceBaseActivity;
import com.alnerio.ispace.server.AccountCommands;
import com.alnerio.ispace.server.StandInServer;
import com.alnerio.ispace.service.iSpacePushService;
import com.alnerio.ispace.util.CodecUtil;
import com.alnerio.ispace.widget.SideBar;
import com.alnerio.ispace.widget.TimePicker.WheelView;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The account jobs, each run from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	/**
	 * A new server per test, so no account or recorded request leaks between tests.
	 */
	private StandInServer server;
	private final iSpace app = (iSpace) RuntimeEnvironment.getApplication();

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start();
	}

	@After
	public void stopServer() {
		// Runs after every test, failed or not.
		server.stop();
	}

	/** Login screen's link → 2063 → phone row → 2058 code (resend after the countdown) → 2059 → 2062 → logged in. */
	@Test
	public void forgotPasswordResetsItWithTheCodeSentToThePhone() throws Exception {
		int uid = server.addAccount("alice", "secret1", "alice@example.com");
		// The phone is set directly on the server's record so the forgot screen offers the phone
		// route.
		server.account(uid).phone = "13812345678";
		Activity login = StartJobsTest.loginScreen();
		type(login, R.id.login_account_input, "alice");
		login.findViewById(R.id.login_forgot_link).performClick();
		ForgotPasswordActivity forgot = (ForgotPasswordActivity) Screens.start(shadowOf(login).getNextStartedActivity());
		// Waits until the screen holds the account's phone before choosing the phone row.
		waitUntil(() -> forgot.phoneNo != null);
		clickRow(forgot.findViewById(R.id.password_list), 1);
		Activity getCode = Screens.start(shadowOf(forgot).getNextStartedActivity());
		// The number is masked: its first three and last four digits stay, with four stars
		// between.
		assertEquals(app.getString(R.string.register_way_phone_no) + " :138****5678", text(getCode, R.id.resetpwd_getauthcode_account_txt));

		Button send = getCode.findViewById(R.id.resetpwd_getauthcode_send_btn);
		send.performClick();
		// After a send the button shows the seconds left followed by s and cannot be clicked.
		waitUntil(() -> send.getText().toString().matches("\\d+s"));
		assertFalse(send.isClickable());
		String first = AccountCommands.codeSentTo("13812345678");
		assertNotNull(first);
		((GetAuthCodeActivity) getCode).countdown = 11; // the 61 s pass
		// The button becomes clickable again only when the countdown runs out.
		waitUntil(() -> send.isClickable());
		send.performClick();
		// A resend must produce a new code; the test keeps polling until codeSentTo differs from
		// the first one.
		waitUntil(() -> !first.equals(AccountCommands.codeSentTo("13812345678")));

		// Only the latest code is typed, so the verify step must accept the resent code.
		type(getCode, R.id.resetpwd_getauthcode_authcode_edt, AccountCommands.codeSentTo("13812345678"));
		getCode.findViewById(R.id.resetpwd_next_step_btn).performClick();
		Activity reset = Screens.start(Screens.waitForNextActivity(getCode, 40000));
		// The 2059 request's message_body.account carries the phone number, not the account name.
		assertEquals("13812345678", JsonParser.parseString(server.lastRequest(2059)).getAsJsonObject()
				.getAsJsonObject("message_body").get("account").getAsString());
		type(reset, R.id.edittext_password, "newpass1");
		type(reset, R.id.edittext_comfirm_password, "newpass1");
		reset.findViewById(R.id.btn_reset).performClick();
		// A reset logs straight in: the main screen opens and the app holds the account number and
		// the server's current code.
		Intent main = Screens.waitForNextActivity(reset, 40000);
		assertEquals(MainFragmentActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(uid, app.loadAccountNumber());
		assertEquals(server.account(uid).code, app.loadAccountCode());

		// Afterwards the old password fails with login_fail and the new one logs in.
		Activity again = StartJobsTest.loginScreen();
		type(again, R.id.login_account_input, "alice");
		type(again, R.id.login_password_input, "secret1");
		again.findViewById(R.id.login_button).performClick();
		waitUntil(() -> app.getString(R.string.login_fail).equals(ShadowToast.getTextOfLatestToast()));
		assertNotNull(Screens.loggedIn("alice", "newpass1"));
	}

	/** The profile's rows come from 2063; avatar, sex, birthday and city are saved by 2057 and shown again on reopening. */
	@Test
	public void profileSavesAvatarSexBirthdayAndCity() throws Exception {
		int uid = server.addAccount("alice", "secret1", "alice@example.com");
		MainFragmentActivity main = settingsTab("alice", "secret1");
		AccountSetActivity profile = open(main);
		// The list's texts are passed as the failure message so a missing address shows what was
		// there.
		assertTrue(Screens.texts(profile).toString(), Screens.texts(profile).contains("alice@example.com"));

		// Row 0 opens a source dialog; its row 0 picks from the gallery with ACTION_PICK.
		clickRow(profile.findViewById(R.id.list04), 0);
		Dialog from = ShadowDialog.getLatestDialog();
		clickRow(from.findViewById(R.id.item_list), 0);
		ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The gallery answers with a content uri, and the app then asks for a crop of it.
		shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Bitmap face = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		face.eraseColor(Color.RED);
		// The crop returns a 64 by 64 red bitmap in the data extra, which the app uploads.
		shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", face));
		// The upload counts as done once the server's record has a picture URL and file bytes
		// under its picId.
		waitUntil(() -> !server.account(uid).picUrl.isEmpty());
		assertNotNull(server.fileBytes(server.account(uid).picId));
		ListView rows = profile.findViewById(R.id.list04);
		// Polls until row 0's icon is the image loader's rounded drawable, which happens only
		// after the picture is displayed.
		waitUntil(() -> {
			shadowOf(rows).populateItems();
			ImageView photo = rows.getChildAt(0).findViewById(R.id.multi_item_icon);
			return photo.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable;
		});

		clickRow(rows, 2);
		Dialog sex = ShadowDialog.getLatestDialog();
		// Clicking group_choice and confirming stores sex 1 on the server.
		sex.findViewById(R.id.group_choice).performClick();
		sex.findViewById(R.id.positiveButton).performClick();
		answered(profile);
		assertEquals(1, server.account(uid).sex);

		clickRow(rows, 3);
		Dialog date = ShadowDialog.getLatestDialog();
		// Each roll moves a wheel forward by that many items, so the saved date is the opening one
		// plus 10 years, 4 months and 2 days; the day wheel goes last because a year or month
		// change refits it.
		roll(date.findViewById(R.id.year_wheel), 10);
		roll(date.findViewById(R.id.month_wheel), 4);
		roll(date.findViewById(R.id.day_wheel), 2);
		date.findViewById(R.id.positiveButton).performClick();
		answered(profile);
		assertEquals(2000, server.account(uid).birthYear);
		assertEquals(5, server.account(uid).birthMonth);
		assertEquals(3, server.account(uid).birthDay);
		// Closed so the next open starts a new profile that loads the saved values again.
		profile.finish();

		AccountSetActivity again = open(main);
		List<String> shown = Screens.texts(again);
		// The birthday is shown as year-month-day without zero padding.
		assertTrue(shown.toString(), shown.containsAll(List.of(app.getString(R.string.str_setting_male), "2000-5-3")));
		assertEquals(server.account(uid).picUrl, again.accountDetail.getBaseInfo().getPhotoUrl());
	}

	/** The camera: the photo the camera writes to faceImage.jpg goes to the crop, whose result is uploaded. */
	@Test
	public void avatarFromTheCameraIsCroppedAndUploaded() throws Exception {
		int uid = server.addAccount("alice", "secret1", "alice@example.com");
		// External storage is marked mounted so the app can use the camera file there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers MediaScanner under the media store authority so calls to that provider reach
		// it.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		AccountSetActivity profile = open(settingsTab("alice", "secret1"));
		clickRow(profile.findViewById(R.id.list04), 0);
		// Row 1 of the source dialog chooses the camera.
		clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.item_list), 1);
		ShadowActivity.IntentForResult capture = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		// The test writes the JPEG itself at faceImage.jpg in external storage, where the camera
		// would.
		File photo = new File(Environment.getExternalStorageDirectory(), "faceImage.jpg");
		try (FileOutputStream camera = new FileOutputStream(photo)) {
			Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, camera);
		}
		// The camera result carries no data intent, so the app must find the photo through that
		// file.
		shadowOf(profile).receiveResult(capture.intent, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
		// The crop is asked for the file's own uri.
		assertEquals(Uri.fromFile(photo), crop.intent.getData());
		shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", BitmapFactory.decodeFile(photo.getPath())));
		waitUntil(() -> !server.account(uid).picUrl.isEmpty());
		assertNotNull(server.fileBytes(server.account(uid).picId));
	}

	/** Stands in for the system's media provider, which the camera intent's file uri is handed to. */
	public static final class MediaScanner extends ContentProvider {
		@Override
		public boolean onCreate() {
			// Returns true so the provider counts as loaded.
			return true;
		}

		/**
		 * Every call, whatever its method, arg or extras, answers the same single content uri
		 * under EXTRA_STREAM.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// No query has rows; insert, delete and update below also change nothing.
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The profile's password row opens PasswordModifyActivity; 2057 with md5 old and new changes it. */
	@Test
	public void changePasswordFromTheProfile() throws Exception {
		int uid = server.addAccount("alice", "secret1", "alice@example.com");
		AccountSetActivity profile = open(settingsTab("alice", "secret1"));
		clickRow(profile.findViewById(R.id.list04), 7);
		// The password row starts its screen with request code 4.
		Activity modify = next(profile, 4);
		type(modify, R.id.old_password_input, "secret1");
		type(modify, R.id.new_password_input, "newpass1");
		type(modify, R.id.confirm_password_input, "newpass1");
		modify.findViewById(R.id.password_submit_button).performClick();
		// The screen closes only on success, so waiting for isFinishing waits for the server's
		// answer.
		waitUntil(modify::isFinishing);
		assertEquals(app.getString(R.string.setting_modify_password_success), ShadowToast.getTextOfLatestToast());
		// The server keeps the MD5 hex of the new password; case is ignored in the comparison.
		assertTrue(CodecUtil.md5Hex("newpass1").equalsIgnoreCase(server.account(uid).password));
	}

	/** PhoneBindActivity (2058 goal 0) → PhoneBindAuthActivity (resend, six digits, 2057 req 3) → the number on the profile. */
	@Test
	public void bindAPhoneWithTheResentCode() throws Exception {
		int uid = server.addAccount("alice", "secret1", "alice@example.com");
		AccountSetActivity profile = open(settingsTab("alice", "secret1"));
		clickRow(profile.findViewById(R.id.list04), 5);
		// Peeked, not taken, so the intent stays available for deliver after next has consumed the
		// start.
		Intent bindIntent = shadowOf(profile).peekNextStartedActivityForResult().intent;
		Activity bind = next(profile, 5);
		type(bind, R.id.phone_bind_input, "13912345678");
		bind.findViewById(R.id.phone_bind_btn_next).performClick();
		Intent authIntent = Screens.waitForNextActivity(bind, 40000);
		PhoneBindAuthActivity auth = (PhoneBindAuthActivity) Screens.start(authIntent);
		String first = AccountCommands.codeSentTo("13912345678");
		assertNotNull(first);

		Button resend = auth.findViewById(R.id.phone_bind_auth_btn_phone);
		// Resend stays disabled while the countdown from the first send runs.
		assertFalse(resend.isClickable());
		auth.countdown = 11; // the 61 s pass
		waitUntil(resend::isClickable);
		resend.performClick();
		waitUntil(() -> !first.equals(AccountCommands.codeSentTo("13912345678")));
		type(auth, R.id.phone_bind_auth_input, AccountCommands.codeSentTo("13912345678"));
		auth.findViewById(R.id.phone_bind_auth_btn_confirm).performClick();
		waitUntil(auth::isFinishing);
		// The code screen has finished; its result goes back to the bind screen, which then shows
		// the success dialog.
		deliver(bind, authIntent, auth);
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.user_page_phone_bind_succeed), text(done, R.id.message));
		done.findViewById(R.id.positiveButton).performClick();
		// Confirming the dialog finishes the bind screen, whose result then reaches the profile.
		deliver(profile, bindIntent, bind);
		assertTrue(rows(profile).contains("13912345678"));
		assertEquals("13912345678", server.account(uid).phone);
	}

	/** EmailBindActivity (2058 goal 1, 2057 req 2), its confirmation dialog, the address on the profile. */
	@Test
	public void bindAnEmailWithTheCodeSentThere() throws Exception {
		int uid = server.addAccount("alice", "secret1", "alice@example.com");
		AccountSetActivity profile = open(settingsTab("alice", "secret1"));
		clickRow(profile.findViewById(R.id.list04), 6);
		// Kept so the bind screen's result can later be handed back to the profile.
		Intent bindIntent = shadowOf(profile).peekNextStartedActivityForResult().intent;
		iSpaceBaseActivity bind = (iSpaceBaseActivity) next(profile, 6);
		type(bind, R.id.email_input, "alice.new@example.com");
		bind.findViewById(R.id.code_get_btn).performClick();
		answered(bind);
		type(bind, R.id.code_input, AccountCommands.codeSentTo("alice.new@example.com"));
		bind.findViewById(R.id.bind_btn).performClick();
		answered(bind);
		Dialog done = ShadowDialog.getLatestDialog();
		// A successful bind shows the activate_email dialog.
		assertEquals(app.getString(R.string.activate_email), text(done, R.id.message));
		done.findViewById(R.id.positiveButton).performClick();
		deliver(profile, bindIntent, bind);
		assertTrue(rows(profile).contains("alice.new@example.com"));
		assertEquals("alice.new@example.com", server.account(uid).email);
	}

	/** Log out (2054) closes the screens, forgets the account, stops the push service and opens the login screen. */
	@Test
	public void logOutReturnsToTheLoginScreen() throws Exception {
		int uid = server.addAccount("alice", "secret1", "alice@example.com");
		MainFragmentActivity main = settingsTab("alice", "secret1");
		AccountSetActivity profile = open(main);
		// The ActivityManager is made to list the push service as running, so the stop expected at
		// the end can be checked.
		ActivityManager.RunningServiceInfo push = new ActivityManager.RunningServiceInfo();
		push.service = new ComponentName(app, iSpacePushService.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(push));
		// The acount_set_save button is what logs out here.
		profile.findViewById(R.id.acount_set_save).performClick();
		Intent login = Screens.waitForNextActivity(profile, 40000);
		assertEquals(LoginScreenActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(profile.isFinishing());
		assertTrue(main.isFinishing());
		// Both the app's saved account and the server's login code are cleared.
		assertEquals(0, app.loadAccountNumber());
		assertEquals("", app.getAccount());
		assertEquals("", server.account(uid).code);
		assertEquals(iSpacePushService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	/** The profile's city row opens the picker: pinyin order, search, side bar; the chosen city is saved by 2057. */
	@Test
	@Config(qualifiers = "zh-rCN")
	public void cityPickerSortsSearchesAndReturnsTheCity() throws Exception {
		int uid = server.addAccount("alice", "secret1", "alice@example.com");
		AccountSetActivity profile = open(settingsTab("alice", "secret1"));
		clickRow(profile.findViewById(R.id.list04), 4);
		Intent pickIntent = shadowOf(profile).peekNextStartedActivityForResult().intent;
		// The city row starts its picker with request code 3.
		CitySettingActivity picker = (CitySettingActivity) next(profile, 3);
		ListView cities = picker.findViewById(R.id.citylist);
		// Index 1 onward shows the letter A, then the first three cities under it in pinyin order.
		assertEquals(List.of("A", "阿坝", "阿克苏", "阿拉尔"), Screens.texts(picker).subList(1, 5));

		touchLetter(picker.findViewById(R.id.sideBar), 'X');
		shadowOf(cities).populateItems();
		// getChildAt counts only visible rows, so the selected position is made relative to the
		// first visible one.
		View jumped = cities.getChildAt(cities.getSelectedItemPosition() - cities.getFirstVisiblePosition());
		assertEquals("厦门", ((TextView) jumped.findViewById(R.id.radio_button)).getText().toString());
		// The row reached by the jump shows both its letter label and the city name.
		assertEquals("X", ((TextView) jumped.findViewById(R.id.label)).getText().toString());

		// The search matches the cities' pinyin initials; the three matches fall under the single
		// letter B.
		type(picker, R.id.searchedit, "bj");
		shadowOf(cities).populateItems();
		assertEquals(List.of("B", "宝鸡", "北京", "毕节"), Screens.texts(picker).subList(2, 6));
		// The letter label is part of row 0, so row 1 is the second match, the city asserted as
		// saved.
		clickRow(cities, 1);
		deliver(profile, pickIntent, picker);
		answered(profile);
		assertEquals("北京", server.account(uid).city);
		assertTrue(rows(profile).contains("北京"));
	}

	/** In English: the English list, in order, searched by name, with the side bar's jump. */
	@Test
	public void cityPickerInEnglishUsesTheEnglishList() throws Exception {
		// Without qualifiers the locale is English, so the English city list is used.
		server.addAccount("alice", "secret1", "alice@example.com");
		AccountSetActivity profile = open(settingsTab("alice", "secret1"));
		clickRow(profile.findViewById(R.id.list04), 4);
		CitySettingActivity picker = (CitySettingActivity) next(profile, 3);
		ListView cities = picker.findViewById(R.id.citylist);
		assertEquals(List.of("A", "Aachen", "Augsburg", "B", "Berlin"), Screens.texts(picker).subList(1, 6));

		touchLetter(picker.findViewById(R.id.sideBar), 'M');
		shadowOf(cities).populateItems();
		View jumped = cities.getChildAt(cities.getSelectedItemPosition() - cities.getFirstVisiblePosition());
		assertEquals("Magdeburg", ((TextView) jumped.findViewById(R.id.radio_button)).getText().toString());

		// The English list is searched by name, with a single match under H.
		type(picker, R.id.searchedit, "ham");
		shadowOf(cities).populateItems();
		assertEquals(List.of("H", "Hamburg"), Screens.texts(picker).subList(2, 4));
	}

	/** Touches the side bar's row of this letter. */
	private static void touchLetter(SideBar bar, char letter) {
		// The height is split as four fifths for 26 letter rows and the rest as 27 gaps, and y is
		// the middle of letter i's row; for example a height of 540 gives row 16 and gap 4, so M
		// (i 12) gets y = 4 + 48 + 192 + 8 = 252.
		int h = bar.getHeight(), row = (4 * h / 5) / 26, gap = (h / 5) / 27, i = letter - 'A';
		float y = gap + gap * i + i * row + row / 2f;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0));
		// Runs the work the touch posted, such as the list's jump, before the test reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts the profile's rows show now. */
	private static List<String> rows(AccountSetActivity profile) {
		// Runs pending updates first so the rows show the newest values.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf((ListView) profile.findViewById(R.id.list04)).populateItems();
		return Screens.texts(profile);
	}

	/** Starts the screen the caller started for this request code. */
	static Activity next(Activity caller, int requestCode) throws Exception {
		ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		assertEquals(requestCode, started.requestCode);
		// Robolectric records a start for result on both lists; taking it off the plain list keeps
		// it from showing up in later getNextStartedActivity checks.
		assertEquals(started.intent, shadowOf(caller).getNextStartedActivity()); // the same start, off the other list
		return Screens.start(started.intent);
	}

	/** Hands the finished screen's result back to the screen that started it, as Android would. */
	private static void deliver(Activity caller, Intent started, Activity finished) {
		// The result is read only from a screen that has finished.
		assertTrue(finished.isFinishing());
		shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	/** Waits until the screen's request has its answer (the waiting dialog closes). */
	static void answered(iSpaceBaseActivity screen) throws InterruptedException {
		// A null dialog also counts as answered.
		waitUntil(() -> screen.getProcessDialog() == null || !screen.getProcessDialog().isShowing());
	}

	/** Drags a wheel up by the given number of rows, as a finger would. */
	private static void roll(WheelView wheel, int rows) {
		// WheelView's row height is twice wheelWidth when wheelWidth is set, so this drag equals
		// exactly the given number of rows; for example wheelWidth 30 and 4 rows move from 400 to
		// 160, and the offset of -240 takes four steps of one item, ending at 0. With wheelWidth 0
		// the drag is 0 and the wheel does not move.
		int row = wheel.wheelWidth * 2;
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 400, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 400 - rows * row, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 400 - rows * row, 0));
	}

	/** Logs in and opens the main screen's settings tab. */
	static MainFragmentActivity settingsTab(String account, String password) throws Exception {
		MainFragmentActivity main = Screens.loggedIn(account, password);
		main.findViewById(R.id.tab_more).performClick();
		// Lets the tab's content attach before the caller looks for its list.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** Clicks the settings tab's account row of the main screen and starts the profile it opens. */
	static AccountSetActivity open(MainFragmentActivity main) throws Exception {
		clickRow(main.findViewById(R.id.settings_items_list), 0);
		// The profile is started with a plain start, not for a result.
		AccountSetActivity profile = (AccountSetActivity) Screens.start(shadowOf(main).getNextStartedActivity());
		// Waits for the profile's loading request so its rows are filled.
		answered(profile);
		return profile;
	}

	/** Clicks a list row as the user's tap would. */
	static void clickRow(ListView list, int position) {
		// Lays out the rows so getChildAt finds them; it counts visible rows only, so the position
		// must be on screen.
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
	}
}
