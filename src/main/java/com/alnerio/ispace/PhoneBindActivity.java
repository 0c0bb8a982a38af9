/*
 * Collects a phone number as the first step of binding it to the account. onCreate registers the
 * activity with the application and as the receiver of network replies, and the next button's
 * listener handles submission. When a reply with the bind message id reports error 0, the auth
 * screen is started for result with the phoneNumber field; its RESULT_OK return shows a
 * confirmation dialog. Error -205 gets its own toast, and other codes go to ErrorMessages.
 */
package com.alnerio.ispace;

import android.content.Intent;
import android.os.Bundle;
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
import com.alnerio.ispace.util.UiMessages;
import com.alnerio.ispace.widget.DialogBuilder;
import com.alnerio.ispace.widget.ProgressDialog;

public class PhoneBindActivity extends iSpaceBaseActivity implements
		IBaseActiviy, iSpaceNetReciverBehavior {

	private ImageView backButton;

	private TextView titleView;
	private Button nextButton;
	String phoneNumber;

	EditText phoneInput;
	iSpace app;

	/**
	 * Only request code 0, the one used to start PhoneBindAuthActivity, combined with RESULT_OK
	 * does anything; a cancelled or other result returns silently.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			switch (resultCode) {
			case RESULT_OK: {
				DialogBuilder dialog = new DialogBuilder(this);
				dialog.setTitle(R.string.user_page_phone_bind);
				dialog.setMessage(R.string.user_page_phone_bind_succeed);
				dialog.setPositiveButton(getString(R.string.confirm), new PhoneBindResultListener(this));
				ProgressDialog confirmDialog = dialog.create();
				// With both flags off, touching outside and the back key leave the dialog up, so
				// only the confirm button's PhoneBindResultListener closes it.
				confirmDialog.setCanceledOnTouchOutside(false);
				confirmDialog.setCancelable(false);
				confirmDialog.show();
				break;
			}
			default:
				break;
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		app.unregisterActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_bind);
		app = (iSpace) getApplication();
		app.registerActivity((IBaseActiviy) this);
		// Makes onReciverMessage the callback for network replies on this screen.
		setCustomReciver(this);
		backButton = (ImageView) findViewById(R.id.basic_top_btn_back);

		titleView = (TextView) findViewById(R.id.basic_top_textview_title);
		titleView.setText(R.string.user_page_phone_bind);

		backButton.setOnClickListener(new PhoneBindFinishListener(this));
		nextButton = (Button) findViewById(R.id.phone_bind_btn_next);
		phoneInput = (EditText) findViewById(R.id.phone_bind_input);
		nextButton.setOnClickListener(new PhoneBindSubmitListener(this));

	}

	@Override
	public void executeAction() {
	}

	@Override
	public void onReciverMessage(String newAckMessage) {
		showResultDialog(newAckMessage);
		// showResultDialog runs for every reply first; replies that isNotRuledAck accepts get no
		// further handling.
		if (isNotRuledAck(newAckMessage)) {

		} else {
			iSpaceMessageHead head = DeviceJsonParser
					.parseMessageHead(newAckMessage);
			String ackLogText = "phone bind:onReciverACK:" + head.getMessageID();
			switch (head.getMessageID()) {
			case -2147481590:
				iSpaceBaseAck baseAck = DeviceJsonParser
						.parseAck(newAckMessage);
				String errorLogText = "phone bind:error:" + baseAck.getMessageErrorCode();
				switch (baseAck.getMessageErrorCode()) {
				case 0:

					Intent intent = new Intent();
					// PhoneBindAuthActivity reads this key in its onCreate, and request code 0
					// matches the case in onActivityResult.
					intent.putExtra("phoneNumber", phoneNumber);
					intent.setClass(PhoneBindActivity.this,
							PhoneBindAuthActivity.class);
					startActivityForResult(intent, 0);
					break;
				case -205:
					UiMessages.showToast(PhoneBindActivity.this,
							getResources()
							.getString(R.string.scenes_info_maxtophone));
					break;
				default:
					ErrorMessages.showErrorMessage(baseAck.getMessageErrorCode(),
							PhoneBindActivity.this);
					break;
				}
				break;
			default:
				break;
			}

		}

	}

}
