/*
 * Collects a recipient name, phone number and address for an order tied to a verify code, and
 * sends them to the server. When the reply succeeds, it hands the order to iSpacePayActivity. The
 * input fields are filled in advance from the launching intent's extras. onClick validates and
 * encodes the input and sends the request built by RequestBuilder.awardGift, and onReciverMessage
 * passes each reply to handlePayAck. The order* fields keep the plain trimmed input, so the
 * payment screen gets readable text while the request carries the encoded name and address.
 */
package com.alnerio.ispace;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnerio.ispace.base.iSpaceBaseAck;
import com.alnerio.ispace.base.iSpaceBaseActivity;
import com.alnerio.ispace.base.iSpaceMessageHead;
import com.alnerio.ispace.base.iSpaceNetReciverBehavior;
import com.alnerio.ispace.util.CodecUtil;
import com.alnerio.ispace.util.DeviceJsonParser;
import com.alnerio.ispace.util.ErrorMessages;
import com.alnerio.ispace.util.FormValidator;
import com.alnerio.ispace.util.RequestBuilder;
import com.alnerio.ispace.util.UiMessages;

import org.json.JSONObject;

public class GetIspaceActivity extends iSpaceBaseActivity implements
		View.OnClickListener, iSpaceNetReciverBehavior {
	private iSpace appInstance;
	private String verify = "";
	private int tid;
	private String name = "";
	private String tel = "";
	private String address = "";

	/**
	 * Plain copies of the last submitted input, passed on to the payment screen after a successful
	 * reply.
	 */
	private String orderName;
	private String orderTel;
	private String orderAddress;

	private EditText nameInput;
	private EditText telInput;
	private EditText addressInput;

	private Button payButton;

	private ImageView backButton;
	private TextView titleView;
	private Button hiddenButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_ispace);

		setCustomReciver(GetIspaceActivity.this);
		appInstance = (iSpace) getApplication();
		Intent modifyInfo = this.getIntent();
		verify = modifyInfo.getStringExtra("verify");
		tid = modifyInfo.getIntExtra("tid", 0);
		name = modifyInfo.getStringExtra("name");
		tel = modifyInfo.getStringExtra("tel");
		address = modifyInfo.getStringExtra("address");
		// 获取UI控件
		titleView = (TextView) findViewById(R.id.common_titlebar_title_txt);
		titleView.setText(getString(R.string.str_get_ispace));

		backButton = (ImageView) findViewById(R.id.common_titlebar_return_btn);
		backButton.setOnClickListener(this);
		hiddenButton = (Button) findViewById(R.id.common_titlebar_submit_btn);
		hiddenButton.setVisibility(View.GONE);

		nameInput = (EditText) findViewById(R.id.get_ispace_name_edt);
		telInput = (EditText) findViewById(R.id.get_ispace_tel_edt);
		addressInput = (EditText) findViewById(R.id.get_ispace_address_edt);
		{// 填入传入的名称，电话，地址
			nameInput.setText(name);
			if (name != null) {
				// The cursor is placed at the end of each prefilled value; a missing extra leaves
				// the field empty and skips this.
				nameInput.setSelection(name.length());
			}
			telInput.setText(tel);
			if (tel != null) {
				telInput.setSelection(tel.length());
			}
			addressInput.setText(address);
			if (address != null) {
				addressInput.setSelection(address.length());
			}
		}
		payButton = (Button) findViewById(R.id.get_ispace_pay_btn);

		payButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_ispace_pay_btn:
			name = nameInput.getText().toString().trim();
			tel = telInput.getText().toString().trim();
			address = addressInput.getText().toString().trim();
			orderName = name;
			orderTel = tel;
			orderAddress = address;
			// Checks run in order and stop at the first failure, each with its own toast: name
			// present, encoded name length, phone present, phone format, address present, encoded
			// address length.
			if ("".equalsIgnoreCase(name)) {
				UiMessages.showToast(this,
						getString(R.string.preordinine_name_warn_msg));
				return;
			}
			name = CodecUtil.base64Encode(name);
			// The 64-character limit applies to the encoded name, not to what the user typed.
			if (name.length() > 64) {
				UiMessages.showToast(this,
						getString(R.string.preordinine_name_overlength_warn_msg));
				return;
			}
			if ("".equalsIgnoreCase(tel)) {
				UiMessages.showToast(this,
						getString(R.string.preordinine_phone_warn_msg));
				return;
			}
			if (!FormValidator.isValidPhone(tel)) {
				UiMessages
						.showToast(this, getString(R.string.mobile_validation_msg));
				return;
			}
			if ("".equalsIgnoreCase(address)) {
				UiMessages
						.showToast(this, getString(R.string.preordinine_address_warn_msg));
				return;
			}
			address = CodecUtil.base64Encode(address);
			// The address is likewise limited to 512 characters after encoding. The phone number
			// is sent as typed.
			if (address.length() > 512) {
				UiMessages
						.showToast(this, getString(R.string.preordinine_address_overlength_warn_msg));
				return;
			}

			// The verify code is upper-cased before it is sent, and this same value is forwarded
			// to the payment screen.
			verify = verify.toUpperCase();

			String data = RequestBuilder.awardGift(appInstance.loadAccountNumber(),
					appInstance.loadAccountCode(), verify, name, tel, address);
			sendCustomMessage(data);

			break;
		case R.id.common_titlebar_return_btn:
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true only for the order reply's message id; replies that isNotRuledAck rejects, and
	 * any other id, are left unhandled.
	 */
	private boolean handlePayAck(String message) {
		boolean isHandle = false;
		if (isNotRuledAck(message)) {
			return isHandle;
		}
		iSpaceMessageHead messageHead = DeviceJsonParser
				.parseMessageHead(message);
		if (messageHead.getMessageID() == -2147481515) {
			iSpaceBaseAck basicAck = DeviceJsonParser.parseAck(message);
			int errorCode = basicAck.getMessageErrorCode();
			switch (errorCode) {
			case 0:
				try {
					JSONObject jsonObject = new JSONObject(message);
					JSONObject messageBody = jsonObject
							.getJSONObject("message_body");
					int tidn = messageBody.getInt("tid");
					// The fee is divided by 100 with integer division, so 1250 becomes 12 and any
					// remainder is dropped.
					int post_fee = messageBody.getInt("post_fee") / 100;

					Intent intent = new Intent(GetIspaceActivity.this,
							iSpacePayActivity.class);
					intent.putExtra("verify", verify);
					intent.putExtra("tid", tidn);
					intent.putExtra("name", orderName);
					intent.putExtra("tel", orderTel);
					intent.putExtra("address", orderAddress);
					intent.putExtra("post_fee", post_fee);
					startActivity(intent);
					// This screen finishes after starting payment, so going back from payment does
					// not return to this form.
					GetIspaceActivity.this.finish();

				} catch (Exception e) {
				}

				break;
			default:
				ErrorMessages.showErrorMessage(errorCode, this);
				break;
			}
			isHandle = true;
		}
		return isHandle;
	}

	@Override
	public void onReciverMessage(String message) {
		showResultDialog(message);
		handlePayAck(message);
	}
}
