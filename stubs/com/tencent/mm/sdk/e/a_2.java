/* Stand-in for the WeChat SDK's PayReq (com.tencent.mm.sdk.modelpay.PayReq) under the obfuscated
 * name the code uses; only the fields the code sets. The SDK itself is not part of this build. */
package com.tencent.mm.sdk.e;

public class a_2 {
	/** appId */
	public String c;
	/** partnerId */
	public String d;
	/** prepayId */
	public String e;
	/** nonceStr */
	public String f;
	/** timeStamp */
	public String g;
	/** packageValue */
	public String h;
	/** sign */
	public String i;
}
