/*
 * Shows a payment result and, on each resume, broadcasts a request to cancel a notification; the
 * OK button gets a PayResultFinishListener.
 */
package com.alnerio.ispace;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

public class PayResultActivity extends Activity {

	private TextView resultText;
	private Button okButton;
	private int resultType = 0;
	private int notificationId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_result);
		okButton = (Button) findViewById(R.id.paysuccess_btn_ok);
		resultText = (TextView) findViewById(R.id.paysuccess_text);
		// A missing arg1 extra reads as 0 and shows the failure text; any non-zero value, e.g. 1
		// or -1, shows the success text.
		resultType = getIntent().getIntExtra("arg1", 0);
		if (resultType == 0) {
			resultText.setText(getString(R.string.alipay_failed));
		} else {
			resultText.setText(getString(R.string.alipay_success));
		}
		okButton.setOnClickListener(new PayResultFinishListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// notificationId is never assigned in this class and stays 0, so the broadcast goes out on
		// every resume and always names id 10.
		if (notificationId != -1) {
			Intent broadIntent = new Intent();
			broadIntent.setAction("com.alnerio.ispace.NOTIFICATION_CANCEL");
			broadIntent.putExtra("noti_id", 10);
			sendBroadcast(broadIntent);
		}
	}
}
