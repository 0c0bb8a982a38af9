/*
 * Handles the birthday date dialog. The negative button only closes it. The positive button closes
 * it, stores the picked date in the edited account details, builds a submission that holds only
 * the birthday, sends it through the activity and refreshes the birthday row. Any other button
 * code is ignored.
 */
package com.alnerio.ispace;

import android.content.DialogInterface;

import com.alnerio.ispace.base.iSpaceBirthday;
import com.alnerio.ispace.util.RequestBuilder;
import com.alnerio.ispace.widget.DateClickListener;

final class BirthdayConfirmListener implements DateClickListener {
	final AccountSetActivity activity;

	BirthdayConfirmListener(AccountSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which, int month,
			int day, int year) {
		System.out.println("which:" + which);
		switch (which) {
		case DialogInterface.BUTTON_NEGATIVE:
			System.out.println("negative");
			dialog.dismiss();
			break;
		case DialogInterface.BUTTON_POSITIVE:
			System.out.println("postive");
			dialog.dismiss();
			String dialogMsg = "date confirm:" + year + "-" + month + "-"
					+ day;
			// Month and day are used exactly as the date dialog delivered them; no offset is
			// applied here.
			iSpaceBirthday birthday = new iSpaceBirthday(year, month, day);
			activity.editDetail.setBirthday(birthday);
			AccountSetActivity.copyDetail(activity.submitDetail,
					activity.editDetail);
			AccountSetActivity.clearDetail(activity.submitDetail);
			// The birthday is set after the copy and clear, so clearDetail cannot wipe it from the
			// submission.
			activity.submitDetail.setBirthday(birthday);
			String tempMsg = "onDateChanged:"
					+ activity.submitDetail.getBirthday().getYear() + "-"
					+ activity.submitDetail.getBirthday().getMonth() + "-"
					+ activity.submitDetail.getBirthday().getDay();
			String content = RequestBuilder.setAccountInfo(
					activity.app.loadAccountNumber(),
					activity.submitDetail,
					0, null, false);
			activity.sendCustomMessage(content);
			activity.refreshItem(3);// 刷新生日
			break;
		default:
			break;
		}
	}
}
