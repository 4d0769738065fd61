package com.evrania.sdk.facebook.entity;

/**
 * Facebook login result: the uid of the signed-in Facebook user.
 */
public class FbLoginResult {

	private String fbUid;

	public FbLoginResult(String fbUid) {
		this.fbUid = fbUid;
	}

	/**
	 * Returns the user id taken from the login's access token.
	 */
	public String getFB_UID() {
		return fbUid;
	}
}
