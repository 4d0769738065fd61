/*
 * A host Activity that runs one Facebook operation per launch. Each static launchFor method stores
 * the caller's callback in a public static field, packs the arguments into a Bundle under
 * FB_OP_DATA (login uses FB_PERMISSION instead), and starts this activity with an FB_OP code.
 * onCreate reads that code, initializes the SDK and a CallbackManager, then handleOP builds the
 * matching helper with this activity. Activity results are forwarded to the CallbackManager.
 * onResume treats a return without a reported result from an app invite as a cancel.
 */
package com.evrania.sdk.facebook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.entity.FbGameRequestResult;
import com.evrania.sdk.facebook.entity.FbInviteResult;
import com.evrania.sdk.facebook.entity.FbLoginResult;
import com.evrania.sdk.facebook.entity.FbOpenGraphResult;
import com.evrania.sdk.facebook.entity.FbShareResult;
import com.evrania.sdk.facebook.utils.FbLogger;

import java.util.ArrayList;

public class FbUtilActivity extends Activity {

	//FB operation code here
	private static final int FB_OP_LOGIN = 1101;
	/**
	 * Operation codes passed under FB_OP and matched in handleOP; 0 is kept free to mean that no
	 * code was supplied.
	 */
	private static final int FB_OP_SHARE_LINK = 1201;
	private static final int FB_OP_INVITE = 1401;
	private static final int FB_OP_GAME_REQUEST  = 2001;
	private static final int FB_OP_OPEN_GARPH = 2201;
	
	/**
	 * Created in doFacebookInit and replaced on each refresh; stays null if onCreate finished
	 * early, which onActivityResult checks for.
	 */
	private CallbackManager fbCallbackManager = null;
	
	/**
	 * Stays 0 when the intent is null or has no FB_OP extra, because getIntExtra falls back to 0.
	 */
	private int currentOP = 0;
	private Intent startIntent = null;
	
	public static final String FB_OP = "fb_op";

	public Intent getStartIntent() {
		return startIntent;
	}
	/**
	 * Lets onResume ignore the resume that directly follows onCreate, so only later resumes count
	 * as returning from another screen.
	 */
	private boolean isFirstTimeCalled = true;

	/**
	 * Set only in the invite branch of handleOP, so the cancel check in onResume never fires for
	 * other operations.
	 */
	private boolean isDoingAppInvite = false;
	/**
	 * Set from outside through setAppInviteCallbackCalled; while it stays false, a later resume
	 * during an invite is treated as a cancel.
	 */
	private boolean isAppIniviteCallbackCalled = false;
	
	private ProgressDialog dialog = null;
	
	public static final String FB_OP_DATA = "fb_op_data";
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		FbLogger.i("FBUtilActivity onCreate() called");
		
		startIntent = getIntent();
		if(startIntent != null)
		{
			currentOP = startIntent.getIntExtra(FB_OP, 0);
		}
		
		// A missing code finishes at once. A nonzero code that matches no case in handleOP runs
		// nothing.
		if(currentOP == 0)
		{
			FbLogger.e("IMPOSSIBLE ERROR [ NO OPERATION CODE ]");
			finish();
		}
		else
		{
			// doFacebookInit runs before handleOP, so the CallbackManager already exists when a
			// helper is built with this activity.
			doFacebookInit();
			handleOP();
		}		
	}
	
	private void doFacebookInit()
	{
		FacebookSdk.sdkInitialize(getApplicationContext());
			
		// Each call creates a fresh manager, and onActivityResult forwards only to the newest one.
		fbCallbackManager = CallbackManager.Factory.create();
	}
	
	public void refresh()
	{
		// Initializes the SDK again and replaces the CallbackManager.
		doFacebookInit();
	}
	
	public CallbackManager getFbCallbackManager() {
		return fbCallbackManager;
	}
	
	public void setAppInviteCallbackCalled(boolean isAppIniviteCallbackCalled)
	{
		this.isAppIniviteCallbackCalled = isAppIniviteCallbackCalled;
	}

	private void handleOP()
	{		
		switch(currentOP)
		{
			case FB_OP_LOGIN:
			{
				// The permission extra defaults to 0, which matches
				// R2FacebookApi.FB_READ_PERMISSION; launchForLogin passes 0 for read or 1 for
				// publish.
				FbLogin fbLogin = new FbLogin(this, startIntent.getIntExtra(FB_PERMISSION, 0));
				fbLogin.doFacebookLogin();
				break;
			}
			
			case FB_OP_SHARE_LINK:
			{
				FbShareLinkContent fbShareLinkContent = new FbShareLinkContent(this);
				fbShareLinkContent.doShareLinkContent();
				break;
			}
			
			case FB_OP_INVITE:
			{
				// Set before doAppInvite starts, so the flag is already true when the invite
				// screen returns and onResume runs.
				isDoingAppInvite = true;
				FbAppInvite fbAppInvite = new FbAppInvite(this);
				fbAppInvite.doAppInvite();
				break;
			}
			
			case FB_OP_GAME_REQUEST:
			{
				FbGameReqeustHelper fbGameReqeustHelper = new FbGameReqeustHelper(this);
				fbGameReqeustHelper.doGameRequest();
				break;
			}
			
			case FB_OP_OPEN_GARPH:
			{
				FbOpenGraph fbOpenGraph = new FbOpenGraph(this);
				fbOpenGraph.doOpenGraph();
				break;
			}
		}
	}
	
	//PASSING OPERATION DATA
	public static final String FB_PERMISSION = "fb_permission";
	
	//Open Graph Data
	public static final String OPEN_GRAPH_WITH_OBJECT_ID = "OPEN_GRAPH_WITH_OBJECT_ID";
	
	public static final String OPEN_GRAPH_NAMESPACE = "open_graph_namespace";
	public static final String OPEN_GRAPH_ACTION_TYPE = "open_graph_action_type";
	public static final String OPEN_GRAPH_OBJECT_ID = "open_graph_object_id";
	public static final String OPEN_GRAPH_OBJECT_TYPE = "open_graph_object_type";
	public static final String OPEN_GRAPH_TITLE = "open_graph_title";
	public static final String OPEN_GRAPH_IMAGE = "open_graph_image";
	
	//Game request take place in this device
	public static final String GAME_REQUEST_MESSAGE = "game_request_message";
	public static final String GAME_REQUEST_TO = "game_request_to";
	public static final String GAME_REQUEST_OBJECT_ID = "game_request_obj_id";
	public static final String GAME_REQUEST_ACTION_TYPE = "game_request_action_type";
	public static final String GAME_REQUEST_TITLE = "game_request_title";
	public static final String GAME_REQUEST_EXTRA_DATA = "game_request_extra_data";
	public static final String GAME_REQUEST_SUGGESTION_UIDS  = "game_request_suggestions_id";
	public static final String GAME_REQUEST_FILTERS = "game_request_filters";
	
	//----------------------FB SHARE LINK CONTENT----------------------------------
	public static final String SHARE_LINK_CONTENT_TITLE = "content_title";
	public static final String SHARE_LINK_CONTENT_DESCRIPTION = "content_desc";
	public static final String SHARE_LINK_CONTENT_IMAGE_URL = "content_img_url";
	public static final String SHARE_LINK_CONTENT_URL = "content_url";
	public static final String SHARE_LINK_CONTENT_PEOPLE_IDS = "content_people_ids";
	public static final String SHARE_LINK_CONTENT_PLACE_ID = "content_place_id";
	public static final String SHARE_LINK_CONTENT_REF = "content_ref";
	
	//-----------------------FB APP INVITE-----------------------------------------
	public static final String APP_INVITE_PREVIEW_IMAGE_URL = "invite_preview_img_url";
	public static final String APP_INVITE_APP_LINK = "invite_app_link_url";
	
	//Open Graph
	public static FbICallback<FbOpenGraphResult> mOpenGraphResultcallback = null;
	public static void launchForOpenGraph(Context ctx, String object_id, String namespace,
			String actionType, String objectType, FbICallback<FbOpenGraphResult> callback)
	{
		// The callback lives in a static field, so a second launch before the first finishes
		// overwrites it. Open graph always uses this field, whichever overload is called.
		mOpenGraphResultcallback = callback;
		
		Bundle data = new Bundle();	
		
		//Open graph action
		data.putBoolean(OPEN_GRAPH_WITH_OBJECT_ID, true);
		data.putString(OPEN_GRAPH_OBJECT_ID, object_id);
		data.putString(OPEN_GRAPH_NAMESPACE, namespace);
		data.putString(OPEN_GRAPH_ACTION_TYPE, actionType);
		data.putString(OPEN_GRAPH_OBJECT_TYPE, objectType);
		
		Intent intent = new Intent(ctx, FbUtilActivity.class);
		intent.putExtra(FB_OP_DATA, data);
		intent.putExtra(FB_OP, FB_OP_OPEN_GARPH);
		// NEW_TASK lets ctx be a non-Activity context such as the application context, which
		// Android requires for startActivity from outside an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}
	
	//Open Graph
	/**
	 * 
	 * @param ctx
	 * @param namespace
	 * @param actionType
	 * @param objectType
	 * @param title
	 * @param imageUrl
	 * @param callback
	 * Create a new object with namespace:actionType:objectType with title and imageUrl
	 */
	public static void launchForOpenGraph(Context ctx, String namespace,
			String actionType, String objectType, String title, String imageUrl, FbICallback<FbOpenGraphResult> callback)
	{
		// The object-creation variant: no object id is stored, and OPEN_GRAPH_TITLE and
		// OPEN_GRAPH_IMAGE carry the new object's fields.
		mOpenGraphResultcallback = callback;
		
		Bundle data = new Bundle();
		//Open graph action
		data.putBoolean(OPEN_GRAPH_WITH_OBJECT_ID, false);
		data.putString(OPEN_GRAPH_NAMESPACE, namespace);
		data.putString(OPEN_GRAPH_ACTION_TYPE, actionType);
		data.putString(OPEN_GRAPH_OBJECT_TYPE, objectType);
		data.putString(OPEN_GRAPH_TITLE, title);
		data.putString(OPEN_GRAPH_IMAGE, imageUrl);
		
		Intent intent = new Intent(ctx, FbUtilActivity.class);
		intent.putExtra(FB_OP_DATA, data);
		intent.putExtra(FB_OP, FB_OP_OPEN_GARPH);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}
	
	public static FbICallback<FbGameRequestResult> gameRequestcallback = null;
	public static void launchForGameRequest(Context ctx, 
			String message,
			String to, 
			String objectId, 
			int actionType, 
			String title, 
			String extraData, 
			ArrayList<String> suggestionsIDs, 
			int filters, 
			FbICallback<FbGameRequestResult> callback)
	{
		// Replaces any earlier game request callback.
		gameRequestcallback = callback;
		
		Bundle data = new Bundle();
		data.putString(GAME_REQUEST_MESSAGE, message);
		data.putString(GAME_REQUEST_TO, to);
		data.putString(GAME_REQUEST_OBJECT_ID, objectId);
		// actionType and filters are stored as ints. The short doGameRequest overload passes
		// filters 0 with an empty title, empty extra data and null suggestions.
		data.putInt(GAME_REQUEST_ACTION_TYPE, actionType);
		data.putString(GAME_REQUEST_TITLE, title);
		data.putString(GAME_REQUEST_EXTRA_DATA, extraData);
		data.putStringArrayList(GAME_REQUEST_SUGGESTION_UIDS, suggestionsIDs);
		data.putInt(GAME_REQUEST_FILTERS, filters);
		
		Intent intent = new Intent(ctx, FbUtilActivity.class);
		intent.putExtra(FB_OP, FB_OP_GAME_REQUEST);
		intent.putExtra(FB_OP_DATA, data);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}
	
	public static FbICallback<FbInviteResult> appInviteCallback = null;
	
	public static void launchForAppInvite(Context ctx, 
			String previewImageUrl, 
			String appLinkUrl,
			FbICallback<FbInviteResult> callback)
	{		
		Bundle data = new Bundle();
		data.putString(APP_INVITE_PREVIEW_IMAGE_URL, previewImageUrl);
		data.putString(APP_INVITE_APP_LINK, appLinkUrl);
		
		// The callback is stored after the bundle is built but before the activity starts, so it
		// is set by the time onResume may call onCancel on it.
		appInviteCallback = callback;
		
		Intent intent = new Intent(ctx, FbUtilActivity.class);
		intent.putExtra(FB_OP, FB_OP_INVITE);
		intent.putExtra(FB_OP_DATA, data);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}
	
	public static FbICallback<FbShareResult> shareLinkContentCallback = null;
	public static void launchForShareLinkContent(
			Context ctx, 
			String contentTitle, 
			String contentDescription,
			String contentImageUrl, 
			String contentLinkUrl, 
			ArrayList<String> contentPeopleIds,
			String contentPlaceId,
			String contentRef,
			FbICallback<FbShareResult> callback)
	{		
		Bundle data = new Bundle();
		data.putString(SHARE_LINK_CONTENT_TITLE, contentTitle);
		data.putString(SHARE_LINK_CONTENT_DESCRIPTION, contentDescription);
		data.putString(SHARE_LINK_CONTENT_IMAGE_URL, contentImageUrl);
		data.putString(SHARE_LINK_CONTENT_URL, contentLinkUrl);
		// The people id list may be null; the short doFbShareLinkContent overload passes null here
		// and empty strings for the place id and ref.
		data.putStringArrayList(SHARE_LINK_CONTENT_PEOPLE_IDS, contentPeopleIds);
		data.putString(SHARE_LINK_CONTENT_PLACE_ID, contentPlaceId);
		data.putString(SHARE_LINK_CONTENT_REF, contentRef);
		// Replaces any earlier share callback.
		shareLinkContentCallback = callback;
		Intent intent = new Intent(ctx, FbUtilActivity.class);
		intent.putExtra(FB_OP, FB_OP_SHARE_LINK);
		intent.putExtra(FB_OP_DATA, data);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}
	
	public void showSimpleProgressDialog()
	{
		// Any earlier dialog is cancelled first, so only one dialog is referenced at a time.
		if(dialog != null)
		{
			dialog.cancel();
			dialog = null;
		}
		
		dialog = new ProgressDialog(this);
		dialog.show();
	}
	
	public void cancelSimpleProgressDialog()
	{
		// A dialog that exists but is not showing keeps its reference here; onDestroy cancels it
		// either way.
		if(dialog != null && dialog.isShowing())
		{
			dialog.cancel();
			dialog = null;
		}
	}
	
	public static FbICallback<FbLoginResult> loginCallback = null;
	public static void launchForLogin(Context ctx, FbICallback<FbLoginResult> callback, int permission)
	{
		loginCallback = callback;
		Intent intent = new Intent(ctx, FbUtilActivity.class);
		intent.putExtra(FB_OP, FB_OP_LOGIN);
		// Login sends its permission as a plain extra, not inside the FB_OP_DATA bundle, and
		// handleOP reads it from startIntent.
		intent.putExtra(FB_PERMISSION,permission);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}
	
	
	
	@Override
	protected void onResume()
	{
		FbLogger.e("FBUtilActivity onResume() called");
		super.onResume();
		
		// Example sequence: onCreate, then the first onResume clears the flag. The invite screen
		// covers this activity, and returning gives a second onResume that reaches the else
		// branch.
		if(isFirstTimeCalled)//First time we come here
		{
			isFirstTimeCalled = false;
		}
		else//We are back from Facebook. In this case we are leaving from App Invite page
		{
			// If no invite result was reported by the time the user comes back, the invite is
			// reported as cancelled through appInviteCallback and the activity finishes.
			if(!isAppIniviteCallbackCalled && isDoingAppInvite)
			{
				//Means the user has cancel the job
				if(appInviteCallback != null)
				{
					appInviteCallback.onCancel();
				}
				finish();
			}
		}
	}
	
	/**
	 * Only delegates to the superclass; currentOP and the flags are not written into outState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onPause()
	{
		FbLogger.e("FBUtilActivity onPause() called");
		super.onPause();
		
	}
	
	@Override
	public void onStop()
	{
		FbLogger.e("FBUtilActivity onStop() called");
		super.onStop();
	}
	
	@Override
	public void onDestroy()
	{
		FbLogger.e("FBUtilActivity onDestroy() called");
		
		// Cancels the dialog when the activity is destroyed, whether or not it is showing.
		if(dialog != null)
		{
			dialog.cancel();
			dialog = null;
		}
		
		
		super.onDestroy();
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	FbLogger.i("FBUtilActivity onActivityResult() called");
    	//Using when we call to facebook activity (Login activity, Sharing Link Activity and so on)
		if(fbCallbackManager != null)
		{
			FbLogger.e("Facebook CallbackManager starts process the callback");
			fbCallbackManager.onActivityResult(requestCode, resultCode, data);
		}
    }
}
