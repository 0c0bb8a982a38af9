/* Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi.WXAPIFactory). The SDK is
 * not part of this build, so the API it gives behaves as on a phone without WeChat: the app is not
 * installed and no request is sent, so nothing is ever paid. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.e.a_2;

public final class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean a(a_2 req) {
				return false;
			}

			@Override
			public boolean isWXAppInstalled() {
				return false;
			}
		};
	}
}
