/*
 * Runs the verification-code step of phone binding for the number passed under phoneNumber. A
 * daemon Timer runs CountdownTask every 100 ms while tickHandler, a PhoneBindCountdownHandler,
 * takes tick messages; countdown, countingDown and pendingMessage are shared among them and the
 * start and stop methods. In onReciverMessage, a successful set-account reply writes the number
 * into the application's account and returns RESULT_OK to the caller. Wrong-code replies restart
 * the countdown once it has run out, and a successful bind reply restarts it from the top.
 */
package com.alnerio.ispace;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnerio.ispace.base.IBaseActiviy;
import com.alnerio.ispace.base.iSpaceAccountDetail;
import com.alnerio.ispace.base.iSpaceBaseAck;
import com.alnerio.ispace.base.iSpaceBaseActivity;
import com.alnerio.ispace.base.iSpaceMessageHead;
import com.alnerio.ispace.base.iSpaceNetReciverBehavior;
import com.alnerio.ispace.util.DeviceJsonParser;
import com.alnerio.ispace.util.ErrorMessages;
import com.alnerio.ispace.util.UiMessages;

import java.util.Timer;
import java.util.TimerTask;

public class PhoneBindAuthActivity extends iSpaceBaseActivity implements
		IBaseActiviy, iSpaceNetReciverBehavior {

	private ImageView backButton;

	private TextView titleView;
	private Button sendCodeButton;

	private String pendingText = "";
	private int retryCount = 0;

	Button submitButton;

	EditText codeInput;
	String phoneNumber;

	iSpace app;

	iSpaceAccountDetail editAccount;
	private iSpaceAccountDetail currentAccount;
	iSpaceAccountDetail backupAccount;

	/**
	 * Blanks city, photo URL, email, phone, user name and new password; sex, picture id, uid and
	 * birthday are left as they are.
	 */
	static void clearAccountFields(iSpaceAccountDetail account) {
		account.getBaseInfo().setCity("");
		account.getBaseInfo().setPhotoUrl("");
		account.getBaseInfo().getAccountInfo().setEmail("");
		account.getBaseInfo().getAccountInfo().setPhone("");
		account.getBaseInfo().getAccountInfo().setUserName("");
		account.setNewPassword("");
	}

	/**
	 * Copies value by value through dist's getters and setters rather than replacing its
	 * base-info, account-info or birthday objects.
	 */
	static void copyAccount(iSpaceAccountDetail dist,
			iSpaceAccountDetail source) {
		dist.getBaseInfo().setSex(source.getBaseInfo().getSex());
		dist.getBaseInfo().setCity(source.getBaseInfo().getCity());
		dist.getBaseInfo().setPhotoUrl(source.getBaseInfo().getPhotoUrl());
		dist.getBaseInfo().setPicId(source.getBaseInfo().getPicId());
		dist.getBaseInfo().getAccountInfo()
				.setEmail(source.getBaseInfo().getAccountInfo().getEmail());
		dist.getBaseInfo().getAccountInfo()
				.setPhone(source.getBaseInfo().getAccountInfo().getPhone());
		dist.getBaseInfo()
				.getAccountInfo()
				.setUid((source.getBaseInfo().getAccountInfo().getUid()));
		dist.getBaseInfo()
				.getAccountInfo()
				.setUserName(
						source.getBaseInfo().getAccountInfo().getUserName());
		dist.setNewPassword(source.getNewPassword());
		dist.getBirthday().setYear(source.getBirthday().getYear());
		dist.getBirthday().setMonth(source.getBirthday().getMonth());
		dist.getBirthday().setDay(source.getBirthday().getDay());
	}

	@Override
	protected void onDestroy() {
		// The timer stops first, then every queued message and callback on tickHandler is dropped,
		// so nothing is delivered after teardown.
		cancelCountdown(this);
		tickHandler.removeCallbacksAndMessages(null);
		app.unregisterActivity(this);
		super.onDestroy();
	}

	/**
	 * A null countdownTimer means no timer is running; startCountdown and stopCountdown both test
	 * it.
	 */
	Timer countdownTimer = null;
	TimerTask countdownTask = null;

	/**
	 * stopCountdown reads pendingMessage.what to remove a queued tick, so it has to be set
	 * whenever a timer is running.
	 */
	Message pendingMessage = null;
	/**
	 * Used as both the initial delay and the period, in milliseconds, of the timer schedule.
	 */
	private long tickPeriod = 100;

	boolean countingDown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_bind_auth);
		app = (iSpace) getApplication();
		app.registerActivity((IBaseActiviy) this);
		setCustomReciver(this);
		backButton = (ImageView) findViewById(R.id.basic_top_btn_back);

		titleView = (TextView) findViewById(R.id.basic_top_textview_title);
		titleView.setText(R.string.user_page_phone_bind);
		backButton.setOnClickListener(new PhoneBindAuthFinishListener(this));
		sendCodeButton = (Button) findViewById(R.id.phone_bind_auth_btn_confirm);
		codeInput = (EditText) findViewById(R.id.phone_bind_auth_input);
		sendCodeButton.setOnClickListener(new PhoneBindAuthConfirmListener(
				this));
		submitButton = (Button) findViewById(R.id.phone_bind_auth_btn_phone);
		submitButton.setOnClickListener(new PhoneBindResendListener(this));
		phoneNumber = getIntent().getExtras().getString("phoneNumber")
				.toString();

		currentAccount = app.getAccountDetail();
		editAccount = new iSpaceAccountDetail();
		backupAccount = new iSpaceAccountDetail();
		copyAccount(editAccount, currentAccount);

		// Counting starts as soon as the screen opens, and the resend button stays unclickable.
		startCountdown();
		submitButton.setClickable(false);
	}

	private void startCountdown() {
		// An existing timer is left running, so repeated calls don't stack timers. A cancelled
		// TimerTask cannot be scheduled again, which is why stopCountdown nulls countdownTask and
		// a fresh one is made here.
		if (countdownTimer == null) {
			if (countdownTask == null) {
				countdownTask = new CountdownTask(this);
			}
			// true makes the timer thread a daemon, so it does not keep the process alive.
			countdownTimer = new Timer(true);
			countdownTimer.schedule(countdownTask, tickPeriod, tickPeriod);
		}
		if (!countingDown) {
			countingDown = true;
		}
	}

	private void stopCountdown() {
		if (countdownTimer != null) {
			countdownTask.cancel();
			countdownTask = null;
			countdownTimer.cancel();
			countdownTimer.purge();
			countdownTimer = null;
			tickHandler.removeMessages(pendingMessage.what);
		}
		// Resetting to 610 makes the next startCountdown count from the top; the button text
		// changes even when no timer was running.
		countdown = 610;
		countingDown = false;
		submitButton.setText(R.string.retry_auth_code);
	}

	// Stops the countdown timer without resetting the counter or the button text
	static void cancelCountdown(PhoneBindAuthActivity activity) {
		// If no timer is running, countdownTask is null and the first cancel throws
		// NullPointerException; the catch absorbs it, which leaves countingDown false and skips
		// the remaining steps.
		try {
			activity.countingDown = false;
			activity.countdownTask.cancel();
			activity.countdownTask = null;
			activity.countdownTimer.cancel();
			activity.countdownTimer.purge();
			activity.countdownTimer = null;
			activity.tickHandler.removeMessages(activity.pendingMessage.what);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts at 610 and is compared with 0 when a wrong-code reply arrives; stopCountdown restores
	 * it.
	 */
	long countdown = 610;
	Handler tickHandler = new PhoneBindCountdownHandler(this);

	@Override
	public void executeAction() {
	}

	@Override
	public void onReciverMessage(String newAckMessage) {
		showResultDialog(newAckMessage);
		if (isNotRuledAck(newAckMessage)) {

		} else {
			iSpaceMessageHead head = DeviceJsonParser
					.parseMessageHead(newAckMessage);
			String ackLogText = "PhoneBindAuthActivity:onReciverACK:"
					+ head.getMessageID();
			switch (head.getMessageID()) {
			case -2147481591: {
				iSpaceBaseAck baseAck = DeviceJsonParser
						.parseAck(newAckMessage);
				String errorLogText = "PhoneBindAuthActivity:set account:"
						+ baseAck.getMessageErrorCode();
				switch (baseAck.getMessageErrorCode()) {

				case 0:
					// currentAccount is the object that app.getAccountDetail returned, so the new
					// phone is visible through the application; RESULT_OK makes PhoneBindActivity
					// show its confirmation dialog.
					currentAccount.getBaseInfo().getAccountInfo()
							.setPhone(phoneNumber);
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					finish();
					break;
				case -210:
					// Restart only after the countdown has run out. At 0, stopCountdown resets to
					// 610 and drops the old timer, so startCountdown schedules a new one; at, say,
					// 300 the running timer is kept and only the toast appears.
					if (countdown == 0) {
						stopCountdown();
					}
					startCountdown();
					UiMessages.showToast(this, getString(R.string.auth_code_wrong)); 
					break;
				case -211:
					if (countdown == 0) {
						stopCountdown();
					}
					startCountdown();
					UiMessages.showToast(this, getString(R.string.auth_code_overload));
					break;
				default:
					break;
				}
				break;
			}
			case -2147481590: {
				iSpaceBaseAck baseAck = DeviceJsonParser
						.parseAck(newAckMessage);
				String errorLogText = "phone bind:error:" + baseAck.getMessageErrorCode();
				switch (baseAck.getMessageErrorCode()) {

				case 0:
					// Unlike the wrong-code paths, this always resets to 610 with a fresh timer
					// and sets the resend button's text to retry_auth_code.
					stopCountdown();
					startCountdown();
					submitButton.setClickable(false);
					break;
				case -205:
					UiMessages
							.showToast(
									PhoneBindAuthActivity.this,
									getResources()
											.getString(
													R.string.scenes_info_maxtophone));
					break;
				default:
					ErrorMessages.showErrorMessage(
							baseAck.getMessageErrorCode(),
							PhoneBindAuthActivity.this);
					break;
				}
				break;
			}
			default:
				break;
			}
		}

	}

}
