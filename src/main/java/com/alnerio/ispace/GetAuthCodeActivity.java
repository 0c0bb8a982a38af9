/*
 * Handles one screen of the password-reset flow. It shows the bound phone number or email with
 * part of it masked, asks the server to send a verification code and submits the code the user
 * types. The send button and the two server replies drive a countdown made of a daemon Timer, a
 * CountdownTimerTask and a CountdownHandler, which share countdown, running and the timer fields.
 * A successful check opens ResetPasswordActivity for a result; a result code of 1 from it closes
 * this screen with the same code.
 */
package com.alnerio.ispace;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnerio.ispace.base.IBaseActiviy;
import com.alnerio.ispace.base.iSpaceBaseAck;
import com.alnerio.ispace.base.iSpaceBaseActivity;
import com.alnerio.ispace.base.iSpaceMessageHead;
import com.alnerio.ispace.base.iSpaceNetReciverBehavior;
import com.alnerio.ispace.util.DeviceJsonParser;
import com.alnerio.ispace.util.ErrorMessages;
import com.alnerio.ispace.util.RequestBuilder;
import com.alnerio.ispace.util.UiMessages;

import java.util.Timer;
import java.util.TimerTask;

public class GetAuthCodeActivity extends iSpaceBaseActivity implements
		View.OnClickListener, IBaseActiviy, iSpaceNetReciverBehavior {
	private int userId;
	private String userName;
	private iSpace appInstance;
	private String account;
	/** The bound phone number or email unmasked: what goes to the server. */
	private String receiver;
	private String authCode; // 验证码
	/**
	 * Read once from the getpwd_way extra; it chooses the masking rule, the title text and the
	 * code channel sent to the server.
	 */
	private int getpwdWay; // 0手机号码，1邮箱
	Button sendCodeButton;
	private String placeholder = "";
	private int tickCount = 0;
	/**
	 * Starts at 610, and resetCountdown puts it back there. The reply handler treats 610 as no
	 * countdown in progress and 0 as a finished one.
	 */
	long countdown = 610;
	private Timer countdownTimer = null;
	private TimerTask countdownTask = null;
	/**
	 * Only its what value is read, to drop pending handler messages when the countdown stops.
	 */
	Message message = null;
	/**
	 * The task's first delay and its repeat interval, in milliseconds.
	 */
	private long period = 100;
	private boolean running = false;
	Handler handler = new CountdownHandler(this);

	/**
	 * Creates the timer only when none exists, so repeated calls never schedule a second task. The
	 * daemon timer does not keep the process alive.
	 */
	private void startCountdown() {
		if (countdownTimer == null) {
			if (countdownTask == null) {
				countdownTask = new CountdownTimerTask(
						GetAuthCodeActivity.this);
			}
			countdownTimer = new Timer(true);
			countdownTimer.schedule(countdownTask, period, period);
		}
		if (!running) {
			running = true;
		}
	}

	/**
	 * Every reference is torn down and set to null so the next startCountdown builds fresh ones.
	 * The catch covers a call made while the task, timer or message is still null.
	 */
	final void stopCountdown() {
		try {
			running = false;
			countdownTask.cancel();
			countdownTask = null;

			countdownTimer.cancel();
			countdownTimer.purge();
			countdownTimer = null;

			handler.removeMessages(message.what);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Unlike stopCountdown, this also restores the counter to 610 and makes the send button usable
	 * again.
	 */
	private void resetCountdown() {
		if (countdownTimer != null) {
			countdownTask.cancel();
			countdownTask = null;

			countdownTimer.cancel();
			countdownTimer.purge();
			countdownTimer = null;

			handler.removeMessages(message.what);
		}
		countdown = 610;
		running = false;
		sendCodeButton.setText(R.string.register_get_authcode_button);
		sendCodeButton.setClickable(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		String msg = " GetAuthCodeActivityonActivityResult  requestCode ="
				+ requestCode + " resultCode =" + resultCode;
		// A result code of 1 from ResetPasswordActivity is passed back up, and this screen closes
		// so the whole flow unwinds.
		if (resultCode == 1) {
			setResult(1);
			finish();
		}
	}

	@Override
	public void executeAction() {

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.resetpwd_getauthcode_send_btn) {// 发送验证码
			iSpace app = (iSpace) this.getApplication();
			String tag = "";
			// The code is requested by user id and channel; the masked display text is not sent.
			String data = RequestBuilder.getAuthCode(userId, getpwdWay, 1,
					tag);
			sendCustomMessage(data);

		} else if (v.getId() == R.id.resetpwd_next_step_btn) {
			authCode = ((EditText) findViewById(R.id.resetpwd_getauthcode_authcode_edt))
					.getText().toString();
			// Codes of four characters or fewer are rejected locally. For example, "1234" shows
			// the validation toast and sends nothing.
			if (authCode.length() <= 4) {
				UiMessages.showToast(this, getString(R.string.authcode_validation_msg));
				return;
			}
			// The countdown is paused while the check is pending; a failed check resumes it in
			// onReciverMessage.
			if (countdown > 0) {
				stopCountdown();
			}
			iSpace app = (iSpace) this.getApplication();
			String data = RequestBuilder.checkAuthCode(userId,
					authCode, receiver);
			sendCustomMessage(data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password_getauthcode);
		Intent intent = this.getIntent();
		getpwdWay = intent.getIntExtra("getpwd_way", 0);
		if (getpwdWay == 0) {
			this.account = intent.getStringExtra("phone_no");
			this.receiver = this.account;
			// The phone number is masked over four digits, ending four digits before the end. An
			// 11-digit number such as 13800001234 gives start 3 and end 7, so it shows as
			// 138****1234. Numbers of 8 digits or fewer give start 0 or less and stay unmasked.
			int end = this.account.length() - 4;
			int start = this.account.length() - 8;
			if (end > start && start > 0) {
				this.account = this.account.substring(0, start) + "****"
						+ this.account.substring(end);
			}
		} else {
			this.account = intent.getStringExtra("email");
			this.receiver = this.account;
			int end = this.account.indexOf("@", 0);
			int start = end - 4;
			if (start < 0) {
				start = 0;
			}

			this.account = this.account.substring(0, start) + "****"
					+ this.account.substring(end);
		}
		userId = intent.getIntExtra("user_id", 0);
		userName = intent.getStringExtra("user_name");
		appInstance = (iSpace) getApplication();
		appInstance.registerActivity((IBaseActiviy) GetAuthCodeActivity.this);

		ImageView btnClose = (ImageView) findViewById(R.id.common_titlebar_return_btn);
		View.OnClickListener listener = new GetAuthCloseListener(this);
		btnClose.setOnClickListener(listener);

		// 标题设定
		TextView titlebarTitle = (TextView) findViewById(R.id.common_titlebar_title_txt);
		// 账号
		TextView accountText = (TextView) findViewById(R.id.resetpwd_getauthcode_account_txt);
		sendCodeButton = (Button) findViewById(R.id.resetpwd_getauthcode_send_btn);
		Button nextStepButton = (Button) findViewById(R.id.resetpwd_next_step_btn);
		sendCodeButton.setOnClickListener(this);
		nextStepButton.setOnClickListener(this);
		// 按照种类
		if (getpwdWay == 0) {
			titlebarTitle
					.setText(R.string.resetpwd_getauthcode_phone_titlebar_title);
			String account = getResources().getString(
					R.string.register_way_phone_no);
			account += " :";
			accountText.setText(account + this.account);
		} else {
			titlebarTitle
					.setText(R.string.resetpwd_getauthcode_email_titlebar_title);
			String account = getResources().getString(
					R.string.register_way_email);
			account += " :";
			accountText.setText(account + this.account);
		}

		setCustomReciver(this);

	}

	@Override
	protected void onDestroy() {
		if (countdownTimer != null) {
			stopCountdown();
		}
		// Handler messages are cleared even when no timer exists, because the countdown handler
		// may still hold queued messages.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
		appInstance.unregisterActivity(GetAuthCodeActivity.this);
	}

	@Override
	public void onReciverMessage(String message) {
		showResultDialog(message);
		if (isNotRuledAck(message)) {
			return;
		}

		iSpaceMessageHead messageHead = DeviceJsonParser
				.parseMessageHead(message);
		// 发送验证码应答
		if (messageHead.getMessageID() == -2147481590) {
			// Send-code reply: on success the countdown restarts from 610 and the send button
			// stays disabled until resetCountdown enables it.
			iSpaceBaseAck ack = DeviceJsonParser.parseAck(message);
			if (ack.getMessageErrorCode() == 0) {
				resetCountdown();
				startCountdown();
				sendCodeButton.setClickable(false);

				UiMessages.showToast(this,
						getString(R.string.resetpwd_getauthcode_send_success));

			} else { // 验证码发送失败
				sendCodeButton.setText(getString(R.string.register_get_authcode_button));
				sendCodeButton.setClickable(true);
				ErrorMessages.showErrorMessage(ack.getMessageErrorCode(), this);
			}
		} else if (messageHead.getMessageID() == -2147481589) {
			// 验证码校验应答，成功后进入重设密码页面
			iSpaceBaseAck ack = DeviceJsonParser.parseAck(message);
			if (ack.getMessageErrorCode() == 0) {
				sendCodeButton.setText(getString(R.string.register_get_authcode_button));
				sendCodeButton.setClickable(true);
				Intent intent = new Intent();
				intent.setClass(GetAuthCodeActivity.this,
						ResetPasswordActivity.class);
				// receiver, not the masked account, goes forward, together with the code that the
				// server just accepted.
				intent.putExtra("account", this.receiver);
				intent.putExtra("auth_code", this.authCode);
				intent.putExtra("user_id", this.userId);
				intent.putExtra("user_name", this.userName);
				startActivityForResult(intent, 1);
			} else {
				// A failed check resets the countdown once it has reached 0. If the countdown was
				// mid-run, meaning neither reset nor fresh, the timer that the next-step click
				// stopped is started again.
				if (countdown == 0) {
					resetCountdown();
				}
				if (countdown != 610) {

					startCountdown();
				}
				ErrorMessages.showErrorMessage(ack.getMessageErrorCode(), this);
			}
		}
	}
}
