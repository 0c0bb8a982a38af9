/*
 * Validates the feedback form and sends it when the submit view is clicked. The rating is checked
 * first, then the text length as measured by FeedbackActivity.countTextLength against minLength.
 * Each failed check shows a warning dialog whose button only dismisses it. Input that passes both
 * checks goes out through sendCustomMessage as a grade-app request with the account number, the
 * whole-star rating and the Base64-encoded text.
 */
package com.alnerio.ispace;

import android.view.View;

import com.alnerio.ispace.util.CodecUtil;
import com.alnerio.ispace.util.RequestBuilder;
import com.alnerio.ispace.widget.DialogBuilder;

final class FeedbackSubmitListener implements View.OnClickListener {
	final FeedbackActivity activity;

	FeedbackSubmitListener(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		String content = activity.contentInput.getText().toString();
		// The float rating is truncated, so 3.5 stars becomes 3 and anything under one star
		// becomes 0, which the next check treats as no rating.
		int rating = (int) activity.ratingBar.getRating();
		String str = "content bytes:" + content.getBytes().length;
		if (rating <= 0) {
			DialogBuilder builder = new DialogBuilder(activity);
			builder.setTitle(R.string.warning_tips);
			builder.setMessage(activity.getString(R.string.warning_no_ratings));
			builder.setPositiveButton(new FeedbackEmptyDialogListener(this));
			builder.create().show();
		} else if (FeedbackActivity.countTextLength(content) < FeedbackActivity.minLength) {
			DialogBuilder builder = new DialogBuilder(activity);
			builder.setTitle(R.string.warning_tips);
			builder.setMessage(activity
					.getString(R.string.warning_too_short_comment));
			builder.setPositiveButton(new FeedbackShortDialogListener(this));
			builder.create().show();
		} else {
			activity.sendCustomMessage(RequestBuilder.gradeApp(
					activity.app.loadAccountNumber(), rating,
					CodecUtil.base64Encode(content)));
		}
	}
}
