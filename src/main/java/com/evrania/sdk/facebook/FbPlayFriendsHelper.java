/*
 * Asks the Graph API for /me/friends with the current access token and turns the answer into a
 * list of FbFriend for the caller's callback. The request runs asynchronously. A Graph error goes
 * to onError with its Graph code and message, anything else goes to onSuccess, and onCancel is
 * never called.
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
import com.evrania.sdk.facebook.entity.FbFriend;
import com.evrania.sdk.facebook.utils.FbLogger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Fetches the logged-in user's friends who play this game too (Graph /me/friends) and reports
 * them on the main thread.
 */
public class FbPlayFriendsHelper {
	private Context mContext;
	private FbICallback<ArrayList<FbFriend>> mCallback;
	
	public FbPlayFriendsHelper(Context context, FbICallback<ArrayList<FbFriend>> callback)
	{
		this.mContext = context;
		this.mCallback = callback;
	}
	
	public void getFbPlayFriendsAsync()
	{
		// The SDK is initialized with the application context before the current access token is
		// read.
		FacebookSdk.sdkInitialize(mContext.getApplicationContext());
		new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/friends", null, HttpMethod.GET,
				new GraphRequest.Callback() {
					@Override
					public void onCompleted(GraphResponse response) {
						if(response.getError() != null)
						{
							FbLogger.e("getFbPlayFriendsAsync error=" + response.getError().getErrorMessage());
							mCallback.onError(new FbError(response.getError().getErrorCode(), response.getError().getErrorMessage()));
							return;
						}
						ArrayList<FbFriend> friends = new ArrayList<FbFriend>();
						// optJSONArray gives null when data is missing, and the loop guard turns
						// that into an empty list rather than an error; a missing id or name
						// becomes an empty string through optString.
						JSONArray data = response.getJSONObject().optJSONArray("data");
						for(int i = 0; data != null && i < data.length(); i++)
						{
							JSONObject friend = data.optJSONObject(i);
							friends.add(new FbFriend(friend.optString("id"), friend.optString("name")));
						}
						mCallback.onSuccess(friends);
					}
				}).executeAsync();
	}
}
