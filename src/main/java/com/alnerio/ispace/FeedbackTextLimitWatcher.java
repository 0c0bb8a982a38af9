/*
 * Keeps the feedback input within FeedbackActivity.maxLength after every edit. afterTextChanged
 * detaches itself before trimming, so its own deletions do not call it again. It trims until
 * countTextLength fits, puts the caret back, refreshes the remaining-count display through
 * updateRemainingCount, and then reattaches itself.
 */
package com.alnerio.ispace;

import android.text.Editable;
import android.text.TextWatcher;

final class FeedbackTextLimitWatcher implements TextWatcher {
	final FeedbackActivity activity;
	private int selectionStart;
	private int selectionEnd;

	FeedbackTextLimitWatcher(FeedbackActivity activity) {
		this.activity = activity;
		selectionStart = 0;
		selectionEnd = 0;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		selectionStart = activity.contentInput.getSelectionStart();
		selectionEnd = activity.contentInput.getSelectionEnd();
		activity.contentInput.removeTextChangedListener(this);
		while (FeedbackActivity.countTextLength(s) > FeedbackActivity.maxLength) {
			// Each pass removes the character before the caret, together with any selected range,
			// and moves both ends back one, so trimming eats backwards from the point where text
			// was inserted.
			s.delete(selectionStart - 1, selectionEnd);
			selectionStart = (-1 + this.selectionStart);
			selectionEnd = (-1 + this.selectionEnd);
		}
		activity.contentInput.setSelection(this.selectionStart);
		activity.updateRemainingCount();
		activity.contentInput.addTextChangedListener(this);
	}

	@Override
	public final void beforeTextChanged(CharSequence s,
			int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s,
			int start, int before, int count) {
	}
}
