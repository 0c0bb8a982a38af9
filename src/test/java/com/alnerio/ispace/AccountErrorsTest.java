/*
 * Drives the account screens from the app's start against a StandInServer and checks each refusal:
 * the expected toast or dialog text, no new screen, and an unchanged account record on the server.
 * Where a screen should reject input before sending anything, server.lastRequest for that command
 * must stay null, which shows the request never left the app. The navigation helpers come from
 * AccountJobsTest and StartJobsTest; answered waits until a request's waiting dialog closes before
 * an assertion reads the outcome.
 */
package com.alnerio.ispace;

import static com.alnerio.ispace.AccountJobsTest.answered;
import static com.alnerio.ispace.AccountJobsTest.clickRow;
import static com.alnerio.ispace.AccountJobsTest.next;
import static com.alnerio.ispace.AccountJobsTest.open;
import static com.alnerio.ispace.AccountJobsTest.settingsTab;
import static com.alnerio.ispace.StartJobsTest.text;
import static com.alnerio.ispace.StartJobsTest.type;
import static com.alnerio.ispace.StartJobsTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.alnerio.ispace.base.iSpaceBaseActivity;
import com.alnerio.ispace.server.AccountCommands;
import com.alnerio.ispace.server.StandInServer;
import com.alnerio.ispace.util.CodecUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the account screens refuse, shown as the app shows errors. */
@RunWith(RobolectricTestRunner.class)
public class AccountErrorsTest {
	/**
	 * Created again before each test, so accounts and recorded requests never carry over from
	 * another test.
	 */
	private StandInServer server;
	private final iSpace app = (iSpace) RuntimeEnvironment.getApplication();

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start();
	}

	/**
	 * Runs even when a test fails, so the next test can start its own server.
	 */
	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void forgotPasswordRefusesAnUnboundPhoneAShortOrWrongCodeAndMismatchedPasswords() throws Exception {
		// The returned number is kept so the stored password can be read back at the end.
		int uid = server.addAccount("alice", "secret1", "alice@example.com");
		Activity login = StartJobsTest.loginScreen();
		type(login, R.id.login_account_input, "alice");
		login.findViewById(R.id.login_forgot_link).performClick();
		ForgotPasswordActivity forgot = (ForgotPasswordActivity) Screens.start(shadowOf(login).getNextStartedActivity());
		// Rows are clicked only once the screen has set forgot.email; clicking earlier would act
		// on a screen without the account's details.
		waitUntil(() -> forgot.email != null);
		// Clears the record of started screens so the assertNull below sees only what the phone
		// row starts.
		shadowOf(app).clearNextStartedActivities();
		// Row 1 is the phone route; this account has no phone, so the screen shows a toast and
		// starts nothing.
		clickRow(forgot.findViewById(R.id.password_list), 1);
		assertNotNull(ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(forgot).getNextStartedActivity());

		clickRow(forgot.findViewById(R.id.password_list), 0);
		// next also checks that the email row started its screen with request code 0.
		iSpaceBaseActivity getCode = (iSpaceBaseActivity) next(forgot, 0);
		// The address is shown masked: its first letter, four stars and the domain.
		assertEquals(app.getString(R.string.register_way_email) + " :a****@example.com", text(getCode, R.id.resetpwd_getauthcode_account_txt));
		getCode.findViewById(R.id.resetpwd_getauthcode_send_btn).performClick();
		answered(getCode);
		// codeSentTo gives the code the server sent to that address, or null if nothing was sent.
		String code = AccountCommands.codeSentTo("alice@example.com");
		assertNotNull(code);
		// Three digits fail the screen's own length check: the toast appears and no 2059 request
		// reaches the server.
		type(getCode, R.id.resetpwd_getauthcode_authcode_edt, "123");
		getCode.findViewById(R.id.resetpwd_next_step_btn).performClick();
		assertEquals(app.getString(R.string.authcode_validation_msg), ShadowToast.getTextOfLatestToast());
		assertNull(server.lastRequest(2059));
		shadowOf(app).clearNextStartedActivities();
		// A six-digit code that cannot match: when the real code is 000000 the test types 111111
		// instead.
		type(getCode, R.id.resetpwd_getauthcode_authcode_edt, code.equals("000000") ? "111111" : "000000");
		getCode.findViewById(R.id.resetpwd_next_step_btn).performClick();
		// This refusal depends on the server's answer, so the test polls for the toast instead of
		// reading it at once.
		waitUntil(() -> app.getString(R.string.error_verifyCode_matching_failure).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(getCode).getNextStartedActivity());

		type(getCode, R.id.resetpwd_getauthcode_authcode_edt, code);
		getCode.findViewById(R.id.resetpwd_next_step_btn).performClick();
		// Only the right code opens the reset screen.
		Activity reset = Screens.start(Screens.waitForNextActivity(getCode, 40000));
		type(reset, R.id.edittext_password, "newpass1");
		type(reset, R.id.edittext_comfirm_password, "newpass2");
		reset.findViewById(R.id.btn_reset).performClick();
		// The mismatch is caught on the screen: no 2062 request is sent and the stored hash is
		// still the MD5 of the old password, compared ignoring case.
		assertEquals(app.getString(R.string.password_not_match), ShadowToast.getTextOfLatestToast());
		assertNull(server.lastRequest(2062));
		assertTrue(CodecUtil.md5Hex("secret1").equalsIgnoreCase(server.account(uid).password));
	}

	@Test
	public void changePasswordRefusesAMismatchAndAWrongOldPassword() throws Exception {
		int uid = server.addAccount("alice", "secret1", "alice@example.com");
		AccountSetActivity profile = open(settingsTab("alice", "secret1"));
		// Row 7 of the profile list opens the password screen with request code 4.
		clickRow(profile.findViewById(R.id.list04), 7);
		iSpaceBaseActivity modify = (iSpaceBaseActivity) next(profile, 4);
		type(modify, R.id.old_password_input, "secret1");
		type(modify, R.id.new_password_input, "newpass1");
		type(modify, R.id.confirm_password_input, "newpass2");
		modify.findViewById(R.id.password_submit_button).performClick();
		// This mismatch is reported in a dialog, not a toast, and no 2057 request goes out.
		assertEquals(app.getString(R.string.password_creat_kongruence_message), text(ShadowDialog.getLatestDialog(), R.id.message));
		assertNull(server.lastRequest(2057));

		// The confirmation now matches the new password, so only the wrong old password is left
		// for the server to refuse.
		type(modify, R.id.old_password_input, "wrong11");
		type(modify, R.id.confirm_password_input, "newpass1");
		// Clears earlier toasts so assertNotNull passes only for a toast shown by this attempt.
		ShadowToast.reset();
		modify.findViewById(R.id.password_submit_button).performClick();
		answered(modify);
		assertNotNull(ShadowToast.getTextOfLatestToast());
		assertFalse(modify.isFinishing());
		assertTrue(CodecUtil.md5Hex("secret1").equalsIgnoreCase(server.account(uid).password));
	}

	@Test
	public void phoneBindRefusesABadOrTakenNumberAndWrongCodes() throws Exception {
		int uid = server.addAccount("alice", "secret1", "alice@example.com");
		// A second account already holds the number typed further down, so binding it must fail as
		// taken.
		server.account(server.addAccount("bob", "secret2", "bob@example.com")).phone = "13700000000";
		AccountSetActivity profile = open(settingsTab("alice", "secret1"));
		clickRow(profile.findViewById(R.id.list04), 5);
		iSpaceBaseActivity bind = (iSpaceBaseActivity) next(profile, 5);
		// Five digits fail the local phone check before any 2058 request.
		type(bind, R.id.phone_bind_input, "12345");
		bind.findViewById(R.id.phone_bind_btn_next).performClick();
		assertEquals(app.getString(R.string.phone_bind_failed_invalid_phone), ShadowToast.getTextOfLatestToast());
		assertNull(server.lastRequest(2058));
		// Cleared so the assertNull below checks only what the taken number starts.
		shadowOf(app).clearNextStartedActivities();
		type(bind, R.id.phone_bind_input, "13700000000");
		bind.findViewById(R.id.phone_bind_btn_next).performClick();
		answered(bind);
		// The taken number is refused after the server answers, and no code screen opens.
		assertEquals(app.getString(R.string.scenes_info_maxtophone), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(bind).getNextStartedActivity());

		type(bind, R.id.phone_bind_input, "13912345678");
		bind.findViewById(R.id.phone_bind_btn_next).performClick();
		iSpaceBaseActivity auth = (iSpaceBaseActivity) Screens.start(Screens.waitForNextActivity(bind, 40000));
		String code = AccountCommands.codeSentTo("13912345678");
		String wrong = code.equals("000000") ? "111111" : "000000";
		// Five digits fail the local code check, so no 2057 request is sent.
		type(auth, R.id.phone_bind_auth_input, "12345");
		auth.findViewById(R.id.phone_bind_auth_btn_confirm).performClick();
		assertEquals(app.getString(R.string.auth_code_not_correct), ShadowToast.getTextOfLatestToast());
		assertNull(server.lastRequest(2057));
		type(auth, R.id.phone_bind_auth_input, wrong);
		// The first two wrong codes each give auth_code_wrong.
		for (int i = 0; i < 2; i++) {
			auth.findViewById(R.id.phone_bind_auth_btn_confirm).performClick();
			answered(auth);
			assertEquals(app.getString(R.string.auth_code_wrong), ShadowToast.getTextOfLatestToast());
		}
		// The third wrong code gives auth_code_overload instead.
		auth.findViewById(R.id.phone_bind_auth_btn_confirm).performClick();
		answered(auth);
		assertEquals(app.getString(R.string.auth_code_overload), ShadowToast.getTextOfLatestToast());
		// After that even the right code binds nothing: the screen stays open and the stored phone
		// is still empty.
		type(auth, R.id.phone_bind_auth_input, code);
		auth.findViewById(R.id.phone_bind_auth_btn_confirm).performClick();
		answered(auth);
		assertFalse(auth.isFinishing());
		assertEquals("", server.account(uid).phone);
	}

	@Test
	public void emailBindRefusesABadOrTakenAddressAndAWrongCode() throws Exception {
		int uid = server.addAccount("alice", "secret1", "alice@example.com");
		// The second account owns the address tried second, so that bind must fail as taken.
		server.addAccount("bob", "secret2", "bob@example.com");
		AccountSetActivity profile = open(settingsTab("alice", "secret1"));
		clickRow(profile.findViewById(R.id.list04), 6);
		iSpaceBaseActivity bind = (iSpaceBaseActivity) next(profile, 6);
		// A malformed address fails the local check before any 2058 request.
		type(bind, R.id.email_input, "not-an-address");
		bind.findViewById(R.id.code_get_btn).performClick();
		assertEquals(app.getString(R.string.str_email_format_wrong), ShadowToast.getTextOfLatestToast());
		assertNull(server.lastRequest(2058));

		// A taken address still gets a code; the refusal, error_email_exist, comes only at the
		// bind step.
		type(bind, R.id.email_input, "bob@example.com");
		bind.findViewById(R.id.code_get_btn).performClick();
		answered(bind);
		type(bind, R.id.code_input, AccountCommands.codeSentTo("bob@example.com"));
		bind.findViewById(R.id.bind_btn).performClick();
		answered(bind);
		assertEquals(app.getString(R.string.error_email_exist), ShadowToast.getTextOfLatestToast());

		type(bind, R.id.email_input, "alice.new@example.com");
		bind.findViewById(R.id.code_get_btn).performClick();
		answered(bind);
		String code = AccountCommands.codeSentTo("alice.new@example.com");
		// A six-digit code sure to differ from the real one.
		type(bind, R.id.code_input, code.equals("000000") ? "111111" : "000000");
		bind.findViewById(R.id.bind_btn).performClick();
		answered(bind);
		assertEquals(app.getString(R.string.error_verifyCode_matching_failure), ShadowToast.getTextOfLatestToast());
		assertFalse(bind.isFinishing());
		// The stored address is still the account's original one.
		assertEquals("alice@example.com", server.account(uid).email);
	}
}
