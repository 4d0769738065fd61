package com.evrania.sdk.facebook.entity;

/**
 * A Facebook friend of the signed-in user who plays this game too.
 */
public class FbFriend {

	public final String fbId;
	public final String name;

	/**
	 * Either field is "" when Facebook's entry lacks it.
	 */
	public FbFriend(String fbId, String name) {
		this.fbId = fbId;
		this.name = name;
	}
}
