package com.evrania.sdk.facebook.entity;

/**
 * Delete game request result: whether Facebook deleted the request.
 */
public class FbDeleteGameRequestResult {

	private boolean success;

	/**
	 * False when Facebook's reply had no true "success" field.
	 */
	public FbDeleteGameRequestResult(boolean success) {
		this.success = success;
	}

	public boolean isSuccess() {
		return success;
	}
}
