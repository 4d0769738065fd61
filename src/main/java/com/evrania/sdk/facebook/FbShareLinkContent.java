/*
 * Shows Facebook's share dialog for one link described by the FB_OP_DATA bundle of the activity's
 * start intent, and reports the outcome to the static FbUtilActivity.shareLinkContentCallback.
 * doShareLinkContent builds the ShareLinkContent and shows the dialog. mShareCallback receives the
 * result through the activity's callback manager. It finishes the owner activity on success,
 * cancel and error alike, whether or not a listener is set.
 */
package com.evrania.sdk.facebook;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.entity.FbShareResult;
import com.evrania.sdk.facebook.utils.FbLogger;

/**
 * Share link operation of FbUtilActivity: shows the share dialog for the link in the FB_OP_DATA
 * bundle and reports once to FbUtilActivity.shareLinkContentCallback, then finishes the activity.
 */
public class FbShareLinkContent {
	private FbUtilActivity mOwnerActivity;
	
	/**
	 * Success passes on the post id from Sharer.Result; errors use the fixed code -11 with the
	 * exception's localized message.
	 */
	private FacebookCallback<Sharer.Result> mShareCallback = new FacebookCallback<Sharer.Result>() {
		@Override
		public void onSuccess(Sharer.Result result) {
			FbLogger.e("FbShareLinkContent onSuccess() called,postID = " + result.getPostId());
			if(FbUtilActivity.shareLinkContentCallback != null)
			{
				FbUtilActivity.shareLinkContentCallback.onSuccess(new FbShareResult(result.getPostId()));
			}
			mOwnerActivity.finish();
		}
		
		@Override
		public void onCancel() {
			FbLogger.e("FbShareLinkContent onCancel() called");
			if(FbUtilActivity.shareLinkContentCallback != null)
			{
				FbUtilActivity.shareLinkContentCallback.onCancel();
			}
			mOwnerActivity.finish();
		}
		
		@Override
		public void onError(FacebookException error) {
			FbLogger.e("FbShareLinkContent onError() called,error=" + error.getLocalizedMessage());
			if(FbUtilActivity.shareLinkContentCallback != null)
			{
				FbUtilActivity.shareLinkContentCallback.onError(new FbError(-11, error.getLocalizedMessage()));
			}
			mOwnerActivity.finish();
		}
	};
	
	public FbShareLinkContent(FbUtilActivity ownerActivity)
	{
		this.mOwnerActivity = ownerActivity;
	}
	
	public void doShareLinkContent()
	{
		Bundle data = mOwnerActivity.getStartIntent().getBundleExtra(FbUtilActivity.FB_OP_DATA);
		// Both URLs are read first so that an empty or missing value can become a null Uri below,
		// instead of a Uri parsed from an empty string.
		String imageUrl = data.getString(FbUtilActivity.SHARE_LINK_CONTENT_IMAGE_URL);
		String linkUrl = data.getString(FbUtilActivity.SHARE_LINK_CONTENT_URL);
		
		// Title, description, place id and ref are passed as stored, so a missing key leaves that
		// field null; people ids come from a string list extra.
		ShareLinkContent content = new ShareLinkContent.Builder()
			.setContentTitle(data.getString(FbUtilActivity.SHARE_LINK_CONTENT_TITLE))
			.setContentDescription(data.getString(FbUtilActivity.SHARE_LINK_CONTENT_DESCRIPTION))
			.setImageUrl(TextUtils.isEmpty(imageUrl) ? null : Uri.parse(imageUrl))
			.setContentUrl(TextUtils.isEmpty(linkUrl) ? null : Uri.parse(linkUrl))
			.setPeopleIds(data.getStringArrayList(FbUtilActivity.SHARE_LINK_CONTENT_PEOPLE_IDS))
			.setPlaceId(data.getString(FbUtilActivity.SHARE_LINK_CONTENT_PLACE_ID))
			.setRef(data.getString(FbUtilActivity.SHARE_LINK_CONTENT_REF))
			.build();
		
		ShareDialog shareDialog = new ShareDialog(mOwnerActivity);
		// The callback is registered before show so that the dialog's result is routed to
		// mShareCallback.
		shareDialog.registerCallback(mOwnerActivity.getFbCallbackManager(), mShareCallback);
		shareDialog.show(content);
	}
}
