/* Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi.WXAPIFactory). The SDK and
 * the payment app are not part of this build, so the API it gives stands for a plain payment app
 * that is installed and never completes a payment: each request it is sent is kept and answered
 * at once by starting the calling app's <package>.wxapi.WXPayEntryActivity
 * with the response's error code: -2 (the user left without paying). Only a test's own call to
 * payNext() makes the next answer 0 (paid). */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.e.a_2;

public final class WXAPIFactory {
	/** The answer's extra for the app's entry activity: 0 paid, -2 left without paying. */
	public static final String ERR_CODE = "errCode";

	private static a_2 lastRequest;
	private static boolean payNext;

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean a(a_2 req) {
				int errCode;
				synchronized (WXAPIFactory.class) {
					lastRequest = req;
					errCode = payNext ? 0 : -2;
					payNext = false;
				}
				Intent answer = new Intent();
				answer.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
				answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				answer.putExtra(ERR_CODE, errCode);
				context.startActivity(answer);
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				return true;
			}
		};
	}

	/** The last pay request the payment app was sent, or null. */
	public static synchronized a_2 lastRequest() {
		return lastRequest;
	}

	/** For tests only: the next request is paid. */
	public static synchronized void payNext() {
		payNext = true;
	}

	/** Forgets the last request and any payNext(). */
	public static synchronized void reset() {
		lastRequest = null;
		payNext = false;
	}
}
