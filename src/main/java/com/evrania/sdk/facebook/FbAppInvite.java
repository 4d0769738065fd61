/*
 * Builds an AppInviteContent from two strings in the start intent's FB_OP_DATA bundle and shows
 * the dialog, registered with the activity's FbCallbackManager. All three outcomes follow the same
 * order: set the flag, notify the static callback if one is set, then finish.
 */
package com.evrania.sdk.facebook;

import android.os.Bundle;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.entity.FbInviteResult;
import com.evrania.sdk.facebook.utils.FbLogger;

/**
 * App invite operation of FbUtilActivity: shows the invite dialog for the app link in the
 * FB_OP_DATA bundle and reports once to FbUtilActivity.appInviteCallback, then finishes the
 * activity. Each report marks the callback as called, so onResume does not report a cancel too.
 */
public class FbAppInvite {
	private FbUtilActivity mOwnerActivity;
	
	private FacebookCallback<AppInviteDialog.Result> mInviteCallback = new FacebookCallback<AppInviteDialog.Result>() {
		@Override
		public void onSuccess(AppInviteDialog.Result result) {
			FbLogger.e("FbAppInvite onSuccess() called");
			// Set before the report, so the flag holds even when the static callback is null.
			mOwnerActivity.setAppInviteCallbackCalled(true);
			if(FbUtilActivity.appInviteCallback != null)
			{
				// The result object is built without any data from the dialog's result.
				FbUtilActivity.appInviteCallback.onSuccess(new FbInviteResult());
			}
			mOwnerActivity.finish();
		}
		
		@Override
		public void onCancel() {
			FbLogger.e("FbAppInvite onCancel() called");
			mOwnerActivity.setAppInviteCallbackCalled(true);
			if(FbUtilActivity.appInviteCallback != null)
			{
				FbUtilActivity.appInviteCallback.onCancel();
			}
			mOwnerActivity.finish();
		}
		
		@Override
		public void onError(FacebookException error) {
			FbLogger.e("FbAppInvite onError() called,error=" + error.getLocalizedMessage());
			mOwnerActivity.setAppInviteCallbackCalled(true);
			if(FbUtilActivity.appInviteCallback != null)
			{
				// Invite failures use code -12 with the exception's localized message.
				FbUtilActivity.appInviteCallback.onError(new FbError(-12, error.getLocalizedMessage()));
			}
			mOwnerActivity.finish();
		}
	};
	
	public FbAppInvite(FbUtilActivity ownerActivity)
	{
		this.mOwnerActivity = ownerActivity;
	}
	
	public void doAppInvite()
	{
		// The bundle must be present; either string may be absent, in which case getString gives
		// null.
		Bundle data = mOwnerActivity.getStartIntent().getBundleExtra(FbUtilActivity.FB_OP_DATA);
		AppInviteContent content = new AppInviteContent.Builder()
			.setApplinkUrl(data.getString(FbUtilActivity.APP_INVITE_APP_LINK))
			.setPreviewImageUrl(data.getString(FbUtilActivity.APP_INVITE_PREVIEW_IMAGE_URL))
			.build();
		
		AppInviteDialog appInviteDialog = new AppInviteDialog(mOwnerActivity);
		// Registration has to happen before show so that the result is delivered to
		// mInviteCallback.
		appInviteDialog.registerCallback(mOwnerActivity.getFbCallbackManager(), mInviteCallback);
		appInviteDialog.show(content);
	}
}
