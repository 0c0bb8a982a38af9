/*
 * Handles the sex choice dialog. The negative button only closes it. The positive button closes
 * it, builds a submission that holds only the chosen sex, sends it and refreshes row 2.
 */
package com.alnerio.ispace;

import android.content.DialogInterface;

import com.alnerio.ispace.util.RequestBuilder;

final class SexConfirmListener implements DialogInterface.OnClickListener {
	final AccountSetActivity activity;

	SexConfirmListener(AccountSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		System.out.println("which:" + which);
		switch (which) {
		case DialogInterface.BUTTON_NEGATIVE:
			System.out.println("negative");
			dialog.dismiss();
			break;
		case DialogInterface.BUTTON_POSITIVE:
			System.out.println("postive");
			dialog.dismiss();
			// A negative sex value is replaced with 0 before copying, so the request never carries
			// a negative value.
			if (activity.editDetail.getBaseInfo().getSex() < 0) {
				activity.editDetail.getBaseInfo().setSex(0);
			}
			AccountSetActivity.copyDetail(activity.submitDetail,
					activity.editDetail);
			AccountSetActivity.clearDetail(activity.submitDetail);
			// Set after the copy and clear, so clearDetail cannot wipe the sex from the
			// submission.
			activity.submitDetail.getBaseInfo().setSex(
					activity.editDetail.getBaseInfo().getSex());
			String content = RequestBuilder.setAccountInfo(activity.app
					.loadAccountNumber(), activity.submitDetail, 0, null, false);
			activity.sendCustomMessage(content);
			activity.refreshItem(2);// 刷新性别
			break;
		default:
			break;
		}
	}
}
