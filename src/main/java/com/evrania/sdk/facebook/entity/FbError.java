package com.evrania.sdk.facebook.entity;

/**
 * An error from Facebook: the Graph's error code, or a negative code of this SDK, and its message.
 */
public class FbError {

	private int code;
	private String message;

	/**
	 * Negative codes come from this SDK: -10 login, -11 share, -12 invite and -13 game request.
	 */
	public FbError(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	@Override
	public String toString() {
		return "FbError[code=" + code + ",message=" + message + "]";
	}
}
