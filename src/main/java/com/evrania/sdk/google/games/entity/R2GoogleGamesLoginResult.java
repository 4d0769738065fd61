/*
 * Account data filled in by setters after a Google login; both fields start as empty strings, and
 * the display name is only read back through toString.
 */
package com.evrania.sdk.google.games.entity;

/**
 * google 登陆成功后返回的账户信息
 */
public class R2GoogleGamesLoginResult {

	private String googleDisplayName = ""; //google 账户的显示名称
	private String googleUid         = ""; //google 账户的用户id

	public void setGoogleDisplayName(String googleDisplayName) {
		this.googleDisplayName = googleDisplayName;
	}

	public String getGoogleUid() {
		return googleUid;
	}

	public void setGoogleUid(String googleUid) {
		this.googleUid = googleUid;
	}

	@Override
	public String toString() {
		return "R2GoogleGamesLoginResult [googleDisplayName=" + googleDisplayName + ", googleUid=" + googleUid + "]";
	}

}
