/*
 * Shows a password screen with old- and new-password fields and a confirm button. onCreate
 * inflates the layout, registers the activity with the iSpace application object, hides two
 * top-bar icons, titles the bar, and attaches listeners to the back icon and to the confirm
 * button, whose clicks reach onClick. onDestroy removes the registration.
 */
package com.alnerio.ispace;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnerio.ispace.base.IBaseActiviy;
import com.alnerio.ispace.base.iSpaceBaseActivity;

public class PasswordSecurityActivity extends iSpaceBaseActivity implements
		View.OnClickListener, IBaseActiviy {
	private ImageView backButton;

	private TextView titleView;
	private ImageView clearIcon;
	private ImageView warningIcon;

	private EditText oldPasswordInput;
	private EditText newPasswordInput;
	private Button confirmButton;
	iSpace app;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		// app is assigned in onCreate, so this relies on onCreate having run; unregistering before
		// super.onDestroy pairs with the registration made there.
		app.unregisterActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_security);
		app = (iSpace) getApplication();
		app.registerActivity((IBaseActiviy) this);
		backButton = (ImageView) findViewById(R.id.basic_top_btn_back);

		clearIcon = (ImageView) findViewById(R.id.basic_top_btn_clear);
		// Bound to the top bar's share-button view, then hidden along with the clear icon so only
		// the back icon and title remain.
		warningIcon = (ImageView) findViewById(R.id.basic_top_btn_share);
		titleView = (TextView) findViewById(R.id.basic_top_textview_title);
		clearIcon.setVisibility(View.GONE);
		warningIcon.setVisibility(View.GONE);
		titleView.setText(R.string.password);

		backButton.setOnClickListener(new PasswordSecurityFinishListener(this));

		oldPasswordInput = (EditText) findViewById(R.id.password_privacy_input_old);
		newPasswordInput = (EditText) findViewById(R.id.password_privacy_input_new);
		confirmButton = (Button) findViewById(R.id.password_privacy_btn_confirm);
		confirmButton.setOnClickListener(this);
	}

	@Override
	public void executeAction() {
	}

}
