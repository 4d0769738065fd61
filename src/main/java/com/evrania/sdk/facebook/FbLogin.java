/*
 * Drives one Facebook login for FbUtilActivity: doFacebookLogin registers mLogInCallback with the
 * activity's callback manager and starts the login, and the SDK's answer comes back through that
 * callback. Each of the three outcomes is passed to the static FbUtilActivity.loginCallback when
 * one is set. Each outcome then finishes the owner activity, so the activity ends whether or not
 * anyone listens.
 */
package com.evrania.sdk.facebook;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.entity.FbLoginResult;
import com.evrania.sdk.facebook.utils.FbLogger;

import java.util.Arrays;

/**
 * Login operation of FbUtilActivity: logs in with read or publish permission and reports the
 * Facebook uid once to FbUtilActivity.loginCallback, then finishes the activity.
 */
public class FbLogin {
	private FbUtilActivity mOwnerActivity;
	private int mPermission;
	
	/**
	 * Errors are reported with the fixed code -10 and the exception's localized message, not a
	 * Graph error code.
	 */
	private FacebookCallback<LoginResult> mLogInCallback = new FacebookCallback<LoginResult>() {
		@Override
		public void onSuccess(LoginResult result) {
			FbLogger.e("FbLogin onSuccess() called");
			if(FbUtilActivity.loginCallback != null)
			{
				// Only the user id is taken from the access token to build the result.
				FbUtilActivity.loginCallback.onSuccess(new FbLoginResult(result.getAccessToken().getUserId()));
			}
			mOwnerActivity.finish();
		}
		
		@Override
		public void onCancel() {
			FbLogger.e("FbLogin onCancel() called");
			if(FbUtilActivity.loginCallback != null)
			{
				FbUtilActivity.loginCallback.onCancel();
			}
			mOwnerActivity.finish();
		}
		
		@Override
		public void onError(FacebookException error) {
			FbLogger.e("FbLogin onError() called,error=" + error.getLocalizedMessage());
			if(FbUtilActivity.loginCallback != null)
			{
				FbUtilActivity.loginCallback.onError(new FbError(-10, error.getLocalizedMessage()));
			}
			mOwnerActivity.finish();
		}
	};
	
	public FbLogin(FbUtilActivity ownerActivity, int permission)
	{
		this.mOwnerActivity = ownerActivity;
		this.mPermission = permission;
	}
	
	public void doFacebookLogin()
	{
		// Registering before the login starts means the result, delivered through the callback
		// manager, reaches mLogInCallback.
		LoginManager.getInstance().registerCallback(mOwnerActivity.getFbCallbackManager(), mLogInCallback);
		// Any permission value other than FB_PUBLISH_PERMISSION falls through to the
		// read-permission login.
		if(mPermission == R2FacebookApi.FB_PUBLISH_PERMISSION)
		{
			LoginManager.getInstance().logInWithPublishPermissions(mOwnerActivity, Arrays.asList("publish_actions"));
		}
		else
		{
			// user_friends lets getMyFbPlayFriends list the friends who play.
			LoginManager.getInstance().logInWithReadPermissions(mOwnerActivity, Arrays.asList("public_profile", "user_friends"));
		}
	}
}
