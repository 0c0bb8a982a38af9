/* Stand-in for the WeChat SDK's IWXAPI (com.tencent.mm.sdk.openapi.IWXAPI), with sendReq under the
 * obfuscated name a that the code calls. The SDK itself is not part of this build. */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.e.a_2;

public interface IWXAPI {
	/** sendReq: hands the request to the WeChat app; false when it was not sent. */
	boolean a(a_2 req);

	boolean isWXAppInstalled();
}
