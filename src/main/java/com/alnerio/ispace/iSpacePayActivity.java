/*
 * Fills the order screen from the launching intent's extras, then waits for one of two buttons.
 * Confirm starts PrepayTask with this activity when wxApi reports the app installed, and otherwise
 * shows a notice. Back asks before leaving. taskId and postFee keep the intent values, and
 * signParams and randomDigits are package-visible helpers for building a request.
 */
package com.alnerio.ispace;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnerio.ispace.widget.DialogBuilder;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.security.MessageDigest;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Shows the prize order (name, phone, address, postage) and pays the postage by WeChat:
 * PrepayTask gets the prepay id from the vendor and hands the signed request to wxApi.
 */
public class iSpacePayActivity extends Activity implements View.OnClickListener {
	iSpace app;
	IWXAPI wxApi;
	int taskId;
	int postFee;
	long startTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ispace_pay);
		app = (iSpace) getApplication();
		// The app id comes with each request from the prepay answer.
		wxApi = WXAPIFactory.createWXAPI(this, null);

		Intent intent = getIntent();
		// Missing extras leave taskId and postFee at 0, and the fee text then shows 0.
		taskId = intent.getIntExtra("tid", 0);
		postFee = intent.getIntExtra("post_fee", 0);

		((TextView) findViewById(R.id.basic_top_textview_title)).setText(R.string.topic_payment);
		((ImageView) findViewById(R.id.basic_top_btn_back)).setOnClickListener(this);
		((TextView) findViewById(R.id.pay_name_text)).setText(getString(R.string.str_order_name, intent.getStringExtra("name")));
		((TextView) findViewById(R.id.pay_tel_text)).setText(getString(R.string.str_order_tel, intent.getStringExtra("tel")));
		((TextView) findViewById(R.id.pay_address_text)).setText(getString(R.string.str_order_address, intent.getStringExtra("address")));
		((TextView) findViewById(R.id.pay_fee_text)).setText(getString(R.string.str_post_fee, postFee));
		((Button) findViewById(R.id.pay_confirm_btn)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A single builder serves whichever dialog the clicked view needs, and any other view id
		// shows nothing.
		DialogBuilder builder = new DialogBuilder(this);
		switch (v.getId()) {
		case R.id.pay_confirm_btn:
			// The prepay task only runs when the app is installed. The break keeps the
			// not-installed dialog from showing as well.
			if (wxApi.isWXAppInstalled()) {
				new PrepayTask(this).execute();
				break;
			}
			builder.setTitle(R.string.topic_payment);
			builder.setMessage(R.string.str_wechat_not_installed);
			builder.setPositiveButton(new PayDismissListener(this));
			builder.create().show();
			break;
		case R.id.basic_top_btn_back:
			builder.setTitle(R.string.topic_payment);
			builder.setMessage(R.string.str_pay_leave);
			// The positive button leaves the payment through PayFinishListener, and the negative
			// one only closes the dialog.
			builder.setPositiveButton(new PayFinishListener(this));
			builder.setNegativeButton(R.string.cancel, new PayDismissListener(this));
			builder.create().show();
			break;
		}
	}

	/** The request's timestamp: seconds since the epoch. */
	final long randomDigits() {
		// Integer division drops the milliseconds, e.g. 1400000000999 ms gives 1400000000.
		return System.currentTimeMillis() / 1000;
	}

	/** WeChat app signature: SHA-1 hex of "k=v&k=v..." over the parameters in the given order. */
	final String signParams(List<NameValuePair> params) {
		// The caller fixes the order, because a reordered list gives another string and so another
		// digest. For example, [a=1, b=2] is signed as "a=1&b=2".
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < params.size(); i++) {
			if (i > 0) {
				sb.append('&');
			}
			sb.append(params.get(i).getName()).append('=').append(params.get(i).getValue());
		}
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(sb.toString().getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xFF stops sign extension, so byte -1 becomes "ff" and 10 becomes
				// "0a". The 20 SHA-1 bytes give 40 hex characters.
				hex.append(String.format("%02x", b & 0xFF));
			}
			return hex.toString();
		} catch (Exception e) {
			// Callers get null if SHA-1 or UTF-8 is unavailable.
			return null;
		}
	}
}
