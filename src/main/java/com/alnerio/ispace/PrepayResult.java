/*
 * Holds the fields of one prepay reply. errorCode starts as ERR_OTHER until the request sets the
 * outcome.
 */
package com.alnerio.ispace;

final class PrepayResult {
	public int retCode;
	public String appId;
	public String paySignKey;
	public String nonceStr;
	public String prepayId;
	public String partnerId;
	public String accessToken;
	public PayErrorCode errorCode = PayErrorCode.ERR_OTHER;

	PrepayResult() {
	}
}
