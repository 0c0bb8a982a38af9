/*
 * Shows common feedback: short toasts built on a two-line custom layout, a confirm/cancel dialog,
 * a one-button alert and a CustomDialog message box. The builder-based dialogs take a color
 * resource id for the title and button backgrounds, with white button text. The package's small
 * listener classes dismiss these dialogs. Every method must be called with a context that can host
 * dialogs and toasts.
 */
package com.alnerio.ispace.util;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alnerio.ispace.R;
import com.alnerio.ispace.widget.CustomDialog;
import com.alnerio.ispace.widget.DialogBuilder;
import com.alnerio.ispace.widget.ProgressDialog;

public final class UiMessages {
	
	/**
	 * Returns the shown dialog so the caller can dismiss it later. listener handles confirm, and
	 * cancel only dismisses. background is a color resource id, not a color value.
	 */
	public static ProgressDialog showConfirmDialog(final Context context, final String message, final int background, final DialogInterface.OnClickListener listener) {
		DialogBuilder dialog = new DialogBuilder(context, (byte) 0);
		int backgroundColor = context.getResources().getColor(background);
		int textColor = context.getResources().getColor(R.color.white_color);
		dialog.setTitleBackgroundColor(backgroundColor);
		dialog.setTitle(context.getString(R.string.tip_dialog_title));
		dialog.setMessage(message);
		dialog.setNegativeButtonStyle(backgroundColor, textColor);
		dialog.setPositiveButton(context.getString(R.string.confirm), listener);
		dialog.setPositiveButtonStyle(backgroundColor, textColor);
		dialog.setNegativeButton(context.getString(R.string.cancel), new DialogDismissListener());
		ProgressDialog progressDialog = dialog.create();
		progressDialog.show();
		return progressDialog;
	}
	
	public static void showToast(final Context context, final String msg) {
		// The toast's view is then replaced by the inflated layout, so the message has to be set
		// on that layout's TextView.
		Toast msgToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		// This literal equals Context.LAYOUT_INFLATER_SERVICE.
		LayoutInflater inflater = (LayoutInflater)context.getSystemService("layout_inflater");
		View toastView = inflater.inflate(R.layout.toast_two_line, null);
		TextView toastText = (TextView)toastView.findViewById(R.id.toast_message);
		toastText.setText(msg);
		msgToast.setView(toastView);
		msgToast.setDuration(Toast.LENGTH_SHORT);
		msgToast.show();
	}
	
	/**
	 * Same steps as showToast, but the text comes from a string resource id.
	 */
	public static void showToastResId(final Context context, final int resId) {
		Toast msgToast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService("layout_inflater");
		View toastView = inflater.inflate(R.layout.toast_two_line, null);
		TextView toastText = (TextView)toastView.findViewById(R.id.toast_message);
		toastText.setText(resId);
		msgToast.setView(toastView);
		msgToast.setDuration(Toast.LENGTH_SHORT);
		msgToast.show();
	}
	
	public static void showMessageDialog(final Context context, final CharSequence sequence) {
		final CustomDialog dialog = new CustomDialog(context);
		((TextView)dialog.findViewById(R.id.dialog_message)).setText(sequence);
		dialog.findViewById(R.id.dialog_title);
		Button confirmButton = (Button)dialog.findViewById(R.id.dialog_confirm_button);
		Button cancelButton = (Button)dialog.findViewById(R.id.dialog_cancel_button);
		// With cancel hidden, the confirm button is the only way out and dismisses through
		// DialogCancelListener; unlike the builder dialogs, the accent color here is fixed.
		cancelButton.setVisibility(View.GONE);
		confirmButton.setOnClickListener(new DialogCancelListener(dialog));
		dialog.applyColor(context.getResources().getColor(R.color.iapture_color_orange));
		dialog.show();
	}
	
	/**
	 * resId is a color resource for the title and button. The only button uses the cancel string
	 * as its label and just closes the alert.
	 */
	public static void showAlertDialog(final Context context, final String msg, final int resId) {
		DialogBuilder dialogBuilder = new DialogBuilder(context, (byte) 0);
		dialogBuilder.setTitle(context.getString(R.string.tip_dialog_title));
		dialogBuilder.setMessage(msg);
		int backgroundColor = context.getResources().getColor(resId);
		int textColor = context.getResources().getColor(R.color.white_color);
		dialogBuilder.setTitleBackgroundColor(backgroundColor);
		dialogBuilder.setPositiveButtonStyle(backgroundColor, textColor);
		dialogBuilder.setPositiveButton(context.getString(R.string.cancel), new DialogCloseListener());
		ProgressDialog dialog = dialogBuilder.create();
		dialog.show();
	}

}
