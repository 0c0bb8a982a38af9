/*
 * Asks the server for a prepay order in the background and turns it into a signed pay request.
 * onPreExecute shows a progress dialog on the UI thread. doInBackground fetches and parses the
 * order into a PrepayResult. onPostExecute closes the dialog and then either builds, signs and
 * hands over the request, or shows an error toast. The activity supplies the account number, fee,
 * task id, timestamp, signing routine and API object.
 */
package com.alnerio.ispace;

import android.os.AsyncTask;
import android.util.Log;

import com.alnerio.ispace.util.TimeFormatter;
import com.alnerio.ispace.util.UiMessages;
import com.alnerio.ispace.widget.DialogBuilder;
import com.alnerio.ispace.widget.ProgressDialog;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

final class PrepayTask extends AsyncTask {
	private DialogBuilder progressBuilder;
	private ProgressDialog progressDialog;
	final iSpacePayActivity activity;

	PrepayTask(iSpacePayActivity activity) {
		this.activity = activity;
	}

	protected final void onPreExecute() {
		progressBuilder = new DialogBuilder(activity);
		progressBuilder.setMessage(activity.getString(R.string.getting_prepayid));
		progressBuilder.setProgressVisible();
		progressDialog = progressBuilder.create();
		progressDialog.show();
	}

	/**
	 * Reports failures as error codes instead of throwing. A null or empty response gives
	 * ERR_HTTP. An empty decoded string, a missing or non-zero retcode, a missing data field or
	 * malformed JSON each give ERR_JSON.
	 */
	private PrepayResult requestPrepay() {
		PrepayResult result = new PrepayResult();
		// The host comes from the ispace.vendor system property and falls back to a default when
		// the property is unset. Account number, fee and task id fill the three %s slots in that
		// order.
		String url = String.format(
				"http://" + System.getProperty("ispace.vendor", "vendor.example") + "/weixinpay/pay.php?uid=%s&fee=%s&tid=%s",
				new Object[] { activity.app.loadAccountNumber(),
						activity.postFee, activity.taskId });
		byte[] buf = TimeFormatter.fetch(url);
		if (buf != null && buf.length != 0) {
			String content = new String(buf);
			if (content.length() <= 0) {
				Log.e("weixin", "parseFrom fail, content is null");
				result.errorCode = PayErrorCode.ERR_JSON;
			} else {
				try {
					JSONObject json = new JSONObject(content);
					if (json.has("retcode")) {
						result.retCode = json.getInt("retcode");
						// Data fields are read only when retcode is 0, and all five are required;
						// a missing one throws and ends in ERR_JSON below.
						if (result.retCode == 0) {
							JSONObject data = json.getJSONObject("data");
							result.appId = data.getString("app_id");
							result.paySignKey = data.getString("pay_sign_key");
							result.nonceStr = data.getString("noncestr");
							result.prepayId = data.getString("prepayid");
							result.partnerId = data.getString("partner_id");
							result.errorCode = PayErrorCode.ERR_OK;
						} else {
							result.errorCode = PayErrorCode.ERR_JSON;
						}
					} else {
						result.errorCode = PayErrorCode.ERR_JSON;
					}
				} catch (Exception e) {
					result.errorCode = PayErrorCode.ERR_JSON;
				}
			}
		}else {
			result.errorCode = PayErrorCode.ERR_HTTP;
		}
		return result;
	}
	protected final Object doInBackground(Object... params) {
		PrepayResult result = requestPrepay();
		return result;
	}

	protected final void onPostExecute(Object result) {
		PrepayResult prepayResult = (PrepayResult) result;
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		switch (prepayResult.errorCode) {
		case ERR_OK:
			String accessToken = prepayResult.accessToken;

			// The timestamp is kept on the activity, and the same string goes into the request and
			// into the signed list, so the two always agree.
			activity.startTime = activity.randomDigits();
			// genPayReq
			// begin
			final com.tencent.mm.sdk.e.a_2 request = new com.tencent.mm.sdk.e.a_2();
			request.c = prepayResult.appId;
			request.d = prepayResult.partnerId;
			request.e = prepayResult.prepayId;
			request.f = prepayResult.nonceStr;
			request.g = String.valueOf(activity.startTime);
			request.h = "Sign=WXPay";
			// Keys are added in alphabetical order, and each value matches one set on the request
			// above. The pay sign key is included as appkey, so the signature covers it.
			List<NameValuePair> signParams = new LinkedList<NameValuePair>();
			signParams.add(new BasicNameValuePair("appid", prepayResult.appId));
			signParams
					.add(new BasicNameValuePair("appkey", prepayResult.paySignKey));
			signParams
					.add(new BasicNameValuePair("noncestr", prepayResult.nonceStr));
			signParams.add(new BasicNameValuePair("package", request.h));
			signParams.add(new BasicNameValuePair("partnerid", request.d));
			signParams.add(new BasicNameValuePair("prepayid", request.e));
			signParams.add(new BasicNameValuePair("timestamp", request.g));
			request.i = activity.signParams(signParams);
			// genPayReq
			// end
			// call weixin api
			// begin
			activity.wxApi.a(request); // 发送给微信客户端
			// end
			break;
		// Every other code, ERR_OTHER included, shows the same prepay error toast.
		default:
			UiMessages.showToast(activity,
					activity.getString(R.string.err_get_prepayid));
			break;
		}
	}
}
