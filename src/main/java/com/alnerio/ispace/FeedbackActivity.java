/*
 * Collects a rating and free-text feedback. onCreate attaches a text watcher and a submit
 * listener, both given this activity. countTextLength weighs characters so the on-screen countdown
 * tracks a 400-unit budget rather than a plain char count. When the server acknowledges the
 * feedback message with error 0, a confirmation dialog opens, and FeedbackCloseListener handles
 * its button.
 */
package com.alnerio.ispace;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alnerio.ispace.base.IBaseActiviy;
import com.alnerio.ispace.base.iSpaceBaseActivity;
import com.alnerio.ispace.base.iSpaceNetReciverBehavior;
import com.alnerio.ispace.util.DeviceJsonParser;
import com.alnerio.ispace.widget.DialogBuilder;
import com.alnerio.ispace.widget.ProgressDialog;

public class FeedbackActivity extends iSpaceBaseActivity implements
		IBaseActiviy, iSpaceNetReciverBehavior {
	public static int maxLength = 400;
	public static int minLength = 1;
	RatingBar ratingBar;
	EditText contentInput;
	private TextView countView;
	iSpace app;
	private Button submitButton;
	private ImageView backButton;
	private TextView titleView;
	// ASCII characters count as one, all others as two
	static int countTextLength(CharSequence c) {
		int len = 0;
		for (int i = 0; i < c.length(); i++) {
			int temp = c.charAt(i);
			if ((temp > 0) && (temp < 127)) {
				len++;
			} else {
				len += 2;
			}
		}
		return len;
	}
	final void updateRemainingCount(){
		// Shows maxLength minus the weighted length, so the 4-unit example displays 396. The value
		// goes negative once the text exceeds 400 units.
		this.countView.setText(String.valueOf(maxLength-this.countTextLength(this.contentInput.getText().toString())));
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.feedback);
		app=(iSpace)this.getApplication();
		this.setCustomReciver(this);
		app.registerActivity((IBaseActiviy) this);
		backButton=(ImageView)findViewById(R.id.back_btn);
		titleView=(TextView)findViewById(R.id.title_text);
		titleView.setText(R.string.ML_App_Feedback);
		backButton.setOnClickListener(new FeedbackCloseClickListener(this));
		
		
		ratingBar=(RatingBar)this.findViewById(R.id.rating);
		contentInput=(EditText)this.findViewById(R.id.content_input);		
		countView=(TextView)this.findViewById(R.id.count_text);
		// Starts at the full 400, matching the empty input before any typing.
		countView.setText(String.valueOf(FeedbackActivity.maxLength));
		this.contentInput.addTextChangedListener(new FeedbackTextLimitWatcher(this));
		submitButton=(Button)this.findViewById(R.id.submit);
		submitButton.setOnClickListener(new FeedbackSubmitListener(this));		
	}
	@Override
	protected void onDestroy()
	{
		this.app.unregisterActivity(this);
		super.onDestroy();
		
	}
	@Override
	public void executeAction() {
		
	}
	@Override
	public void onReciverMessage(String message){
		this.showResultDialog(message);
		if (!this.isNotRuledAck(message))
		{
			switch(DeviceJsonParser.parseMessageHead(message).getMessageID())
			{
			case -2147481571:
				// Only error 0 gets a response here; any other code for this ID shows nothing
				// beyond the result dialog from showResultDialog.
				switch(DeviceJsonParser.parseAck(message).getMessageErrorCode())
				{
					case 0:
						DialogBuilder builder=new DialogBuilder(this);
						builder.setTitle(R.string.ML_App_Feedback);
						builder.setMessage(R.string.submit_success_message);
						builder.setPositiveButton(new FeedbackCloseListener(this));
						ProgressDialog dialog=builder.create();
						dialog.show();
						break;
				}
				
			}
			
		}		
	}

}
