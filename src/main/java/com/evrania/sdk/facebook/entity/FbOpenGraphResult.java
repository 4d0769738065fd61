package com.evrania.sdk.facebook.entity;

/**
 * Open Graph result: the id of the post made.
 */
public class FbOpenGraphResult {

	private String postId;

	public FbOpenGraphResult(String postId) {
		this.postId = postId;
	}

	public String getPostId() {
		return postId;
	}
}
