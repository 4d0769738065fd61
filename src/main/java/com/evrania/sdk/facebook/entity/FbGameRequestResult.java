package com.evrania.sdk.facebook.entity;

import java.util.List;

/**
 * Game request result: the id of the request sent and the Facebook uids it was sent to.
 */
public class FbGameRequestResult {

	public final String requestId;
	public final List<String> recipients;

	/**
	 * The list reference itself is stored, so later changes to it show here.
	 */
	public FbGameRequestResult(String requestId, List<String> recipients) {
		this.requestId = requestId;
		this.recipients = recipients;
	}
}
