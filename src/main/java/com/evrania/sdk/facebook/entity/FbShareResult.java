package com.evrania.sdk.facebook.entity;

/**
 * Share link content result: the id of the post made.
 */
public class FbShareResult {

	public final String postId;

	public FbShareResult(String postId) {
		this.postId = postId;
	}
}
