package com.evrania.sdk.facebook;

import android.content.Context;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.entity.FbDeleteGameRequestResult;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.utils.FbLogger;

/**
 * Deletes one app request sent to the logged-in user (Graph id "request id_recipient uid") and
 * reports the result on the main thread.
 */
public class FbDeleteGameRequestHelper {
	private Context mContext;
	private FbICallback<FbDeleteGameRequestResult> mCallback;
	
	public FbDeleteGameRequestHelper(Context context, FbICallback<FbDeleteGameRequestResult> callback)
	{
		this.mContext = context;
		this.mCallback = callback;
	}
	
	public void deleteGameRequests(String gameRequestId, String fbUserId)
	{
		FacebookSdk.sdkInitialize(mContext.getApplicationContext());
		// Graph addresses a request sent to one user as "<requestId>_<recipientUid>". For example,
		// request 123 for user 456 is /123_456.
		new GraphRequest(AccessToken.getCurrentAccessToken(), "/" + gameRequestId + "_" + fbUserId, null, HttpMethod.DELETE,
				new GraphRequest.Callback() {
					@Override
					public void onCompleted(GraphResponse response) {
						if(response.getError() != null)
						{
							FbLogger.e("deleteGameRequests error=" + response.getError().getErrorMessage());
							mCallback.onError(new FbError(response.getError().getErrorCode(), response.getError().getErrorMessage()));
						}
						else
						{
							// A missing "success" field reads as false.
							mCallback.onSuccess(new FbDeleteGameRequestResult(response.getJSONObject().optBoolean("success")));
						}
					}
				}).executeAsync();
	}
}
