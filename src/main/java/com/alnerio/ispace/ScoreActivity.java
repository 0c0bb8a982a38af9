/*
 * Rating screen: hides the side title icons, wires the back icon to ScoreFinishListener and the
 * submit button to ScoreSubmitListener. It also registers with the application and for network
 * messages. Each reply goes to showResultDialog first. Only a message that passes isNotRuledAck,
 * carries the matched reply id and has error code 0 closes the screen; other messages and codes
 * are ignored here.
 */
package com.alnerio.ispace;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alnerio.ispace.base.IBaseActiviy;
import com.alnerio.ispace.base.iSpaceBaseActivity;
import com.alnerio.ispace.base.iSpaceMessageHead;
import com.alnerio.ispace.base.iSpaceNetReciverBehavior;
import com.alnerio.ispace.util.DeviceJsonParser;

public class ScoreActivity extends iSpaceBaseActivity implements IBaseActiviy,iSpaceNetReciverBehavior{
	private ImageView backButton;
	private ImageView leftIcon;
	private ImageView rightIcon;
	private TextView titleView;
	iSpace app;
	RatingBar ratingBar;
	private Button submitButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score);
		app =(iSpace) this.getApplication();
		app.registerActivity((IBaseActiviy) this);
		
		setCustomReciver(this);
		
		backButton = (ImageView) findViewById(R.id.action_finish);
		leftIcon = (ImageView) findViewById(R.id.action_left);
		rightIcon = (ImageView) findViewById(R.id.action_right);
		titleView = (TextView) findViewById(R.id.titleName);
		
		leftIcon.setVisibility(View.GONE);
		rightIcon.setVisibility(View.GONE);
		titleView.setText(R.string.score_app);
		backButton.setOnClickListener(new ScoreFinishListener(this));
		
		ratingBar = (RatingBar) findViewById(R.id.ratingBar1);
		submitButton = (Button) findViewById(R.id.submit);
		// The listener gets this activity, so submitting runs through ScoreSubmitListener rather
		// than an onClick here.
		submitButton.setOnClickListener(new ScoreSubmitListener(this));
	}

	@Override
	public void executeAction() {

	}

	/**
	 * Undoes the registerActivity call made in onCreate.
	 */
	protected void onDestroy() {
		app.unregisterActivity(this);
		super.onDestroy();
	}

	@Override
	public void onReciverMessage(String message) {
		showResultDialog(message);
		if(!isNotRuledAck(message))
		{
			iSpaceMessageHead msgHead = DeviceJsonParser.parseMessageHead(message);
			int msgType = msgHead.getMessageID();


			// close the screen once the score was accepted
			switch(msgType)
			{
				case -2147481571:
					int errCode=DeviceJsonParser.parseAck(message).getMessageErrorCode();
					switch(errCode)
					{
						case 0:
							this.finish();
							break;
		
						// A nonzero error code leaves the screen open with no handling here beyond
						// showResultDialog.
						default:
							break;	
					}
					break;

				default:
					break;
			}
		}

	}	
}
