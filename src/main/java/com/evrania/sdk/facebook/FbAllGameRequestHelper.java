/*
 * Runs one asynchronous Graph GET for the current user's app requests, using the access token
 * present at call time. An error response goes to the callback as an FbError with the Graph code
 * and message. Any other response is handed as raw text to FbGameRequest.getGameRequests, and the
 * resulting list is reported as success.
 */
package com.evrania.sdk.facebook;

import android.content.Context;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.entity.FbGameRequest;
import com.evrania.sdk.facebook.utils.FbLogger;

import java.util.ArrayList;

/**
 * Fetches the app requests sent to the logged-in user (Graph /me/apprequests) and reports them on
 * the main thread.
 */
public class FbAllGameRequestHelper {
	private Context mContext;
	private FbICallback<ArrayList<FbGameRequest>> mCallback;
	
	public FbAllGameRequestHelper(Context context, FbICallback<ArrayList<FbGameRequest>> callback)
	{
		this.mContext = context;
		this.mCallback = callback;
	}
	
	public void getAllGameRequests()
	{
		// Initializes the Facebook SDK before reading the current access token on the next line.
		FacebookSdk.sdkInitialize(mContext.getApplicationContext());
		new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/apprequests", null, HttpMethod.GET,
				new GraphRequest.Callback() {
					@Override
					public void onCompleted(GraphResponse response) {
						// Exactly one callback method runs per response.
						if(response.getError() != null)
						{
							FbLogger.e("getAllGameRequests error=" + response.getError().getErrorMessage());
							mCallback.onError(new FbError(response.getError().getErrorCode(), response.getError().getErrorMessage()));
						}
						else
						{
							mCallback.onSuccess(FbGameRequest.getGameRequests(response.getRawResponse()));
						}
					}
				}).executeAsync();
	}
}
