/*
 * A worker thread that posts one Facebook Open Graph action through R2FacebookApi. The constructor
 * stores the namespace, object, action type and object type. run builds a callback that only logs
 * success, error or cancel, then sends the request against Unity's current activity.
 */
package com.og.thread;

import android.util.Log;

import com.evrania.sdk.facebook.R2FacebookApi;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.entity.FbOpenGraphResult;
import com.unity3d.player.UnityPlayer;

public class OGThread extends Thread
{
	private static String TAG = "SDK";
	public String Namespace = "";
	public String ObjectId = "";
	public String ActionType = "";
	public String ObjectType = "";

	public OGThread(String sNamespace,String sObjectId,String sActionType,String sObjectType)
	{
		// This log runs on the thread that builds the object, not on the new thread.
		Log.d(TAG, "进入OGThread线程");
		this.Namespace = sNamespace;
		this.ObjectId = sObjectId;
		this.ActionType = sActionType;
		this.ObjectType = sObjectType;

	}
	public void run()
	{
		// The outcome is only logged. Neither the caller nor Unity gets any result back.
		FbICallback<FbOpenGraphResult> fbcallBackOG = new FbICallback<FbOpenGraphResult>() {
			public void onSuccess(FbOpenGraphResult t) {
				if (t != null) {
					Log.d(TAG, "og postId : " + t.getPostId());
				}
			}

			public void onError(FbError error) {
				Log.d(TAG, "og error" + error.toString());
			}

			public void onCancel() {
				Log.d(TAG, "og cancel");
			}
		};
		//send Og message
		R2FacebookApi.doFbOpenGraph(UnityPlayer.currentActivity, true,ObjectId, Namespace, ActionType, ObjectType,null, null, fbcallBackOG);
	}
}
