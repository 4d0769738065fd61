package com.evrania.sdk.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.share.internal.LikeContent;
import com.facebook.share.internal.LikeDialog;
import com.facebook.share.widget.LikeView;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.entity.FbDeleteGameRequestResult;
import com.evrania.sdk.facebook.entity.FbFriend;
import com.evrania.sdk.facebook.entity.FbGameRequest;
import com.evrania.sdk.facebook.entity.FbGameRequestResult;
import com.evrania.sdk.facebook.entity.FbInviteResult;
import com.evrania.sdk.facebook.entity.FbLoginResult;
import com.evrania.sdk.facebook.entity.FbOpenGraphResult;
import com.evrania.sdk.facebook.entity.FbShareResult;
import com.evrania.sdk.facebook.utils.FbLogger;

import java.util.ArrayList;

/**
 * Static entry points for the SDK. Most calls return silently, without calling the callback, when
 * context or callback is null or a required string is empty.
 */
public class R2FacebookApi {
	/**
	 * Passed as the FB_PERMISSION extra. FbUtilActivity defaults to 0 when the extra is missing,
	 * so 0 is taken as read permission.
	 */
	public static final int FB_READ_PERMISSION 		= 0;
	public static final int FB_PUBLISH_PERMISSION 	= 1;
	
	/**
	 * @param context
	 * @param callback
	 * Facebook Login
	 */
	public static void doFbLogin(Context context, FbICallback<FbLoginResult> callback)
	{
		if(context == null || callback == null)
		{
			return;
		}
		FbUtilActivity.launchForLogin(context, callback, FB_READ_PERMISSION);
	}
	
	/**
	 * @param context
	 * @param callback
	 * Login with publish permission
	 */
	public static void doFbLoginWithPublishPermisson(Context context, FbICallback<FbLoginResult> callback)
	{
		if(context == null || callback == null)
		{
			return;
		}
		FbUtilActivity.launchForLogin(context, callback, FB_PUBLISH_PERMISSION);
	}
	
	
	/**
	 * @param namespace
	 * @param actionType
	 * @param objectType
	 * @param title
	 * @param imageUrl
	 * @param callback
	 * Do Facebook create open graph object
	 */
	public static void doFbOpenGraph(
			Context context,
			boolean isObjectIdAvailable,
			String objectId,
			String namespace, 
			String actionType, 
			String objectType, 
			String title, 
			String imageUrl, 
			FbICallback<FbOpenGraphResult> callback)
	{
		if(context == null || callback == null)
		{
			return;
		}
		
		// These three make up the namespace:actionType:objectType path and are needed by both
		// variants.
		if(TextUtils.isEmpty(namespace) || TextUtils.isEmpty(actionType) || TextUtils.isEmpty(objectType))
		{
			return;
		}
		
		// With an object id, title and imageUrl are ignored. Without one, title is required and
		// imageUrl may be empty.
		if(isObjectIdAvailable)
		{
			if(TextUtils.isEmpty(objectId))
			{
				return;
			}
			else
			{
				FbUtilActivity.launchForOpenGraph(context, objectId, namespace, actionType, objectType, callback);
			}
		}
		else
		{
			if(TextUtils.isEmpty(title))
			{
				return;
			}
			FbUtilActivity.launchForOpenGraph(context, namespace, actionType, objectType, title, imageUrl, callback);
		}
	}
	
	public static void doFbShareLinkContent(
			Context context,
			String contentTitle,
			String contentDescription,
			String contentImageUrl,
			String contentLinkUrl,
			FbICallback<FbShareResult> callback
			)
	{
		// Sends null people ids and empty place id and ref strings for the fields this overload
		// leaves out.
		doFbShareLinkContent(context, 
				contentTitle, 
				contentDescription, 
				contentImageUrl, 
				contentLinkUrl, 
				null, 
				"", 
				"", 
				callback);
	}
	
	public static void doFbShareLinkContent(
			Context context,
			String contentTitle,
			String contentDescription,
			String contentImageUrl,
			String contentLinkUrl,
			ArrayList<String> contentPeopleIds,
			String contentPlaceId,
			String contentRef,
			FbICallback<FbShareResult> callback)
	{
		if(context == null || callback == null)
		{
			return;
		}
		
		FbUtilActivity.launchForShareLinkContent(context, 
												contentTitle, 
												contentDescription, 
												contentImageUrl, 
												contentLinkUrl,
												contentPeopleIds,
												contentPlaceId,
												contentRef,
												callback);
	}
	
	/**
	 * @param context
	 * @param previewImageUrl
	 * @param appLinkUrl
	 * @param callback
	 * Start Facebook APP Invite Feature
	 */
	public static void doFbAppInvite(
			Context context,
			String previewImageUrl,
			String appLinkUrl,
			FbICallback<FbInviteResult> callback)
	{
		if(context == null || callback == null)
		{
			return;
		}
		
		FbUtilActivity.launchForAppInvite(context, previewImageUrl, appLinkUrl, callback);
	}
	
	/**
	 * @param context
	 * @param callback
	 * Get Facebook Play Friends ( Facebook Friends who are play this game too )
	 */
	public static void getMyFbPlayFriends(
			Context context,
			FbICallback<ArrayList<FbFriend>>  callback)
	{
		FbLogger.e("getMyFbPlayFriendsAsync() called in thread - " + Thread.currentThread().getId());
		
		if(context == null || callback == null)
		{
			return;
		}
		
		FbPlayFriendsHelper helper = new FbPlayFriendsHelper(context, callback);		
		helper.getFbPlayFriendsAsync();
	}
	
	
	/**
	 * @param context
	 * @param message
	 * @param to
	 * @param callback
	 * Do Game Request
	 */
	public static void doGameRequest(
			Context context, 
			String message, 
			String to, 
			String objectId,
			int actionType,
			FbICallback<FbGameRequestResult> callback)
	{
		// Sends empty title and extra data, null suggestions and 0 filters.
		doGameRequest(
				context, 
				message, 
				to, 
				objectId, 
				actionType,
				"", 
				"", 
				null, 
				0, 
				callback);
	}
	
	/**
	 * @param context
	 * @param message
	 * @param to
	 * @param title
	 * @param extraData
	 * @param suggestionIDs
	 * @param filters
	 * @param callback
	 * Do Game Request
	 */
	public static void doGameRequest(
			Context context, 
			String message, 
			String to, 
			String objectId,
			int actionType,
			String title,
			String extraData,
			ArrayList<String> suggestionIDs,
			int filters,
			FbICallback<FbGameRequestResult> callback)
	{
		if(context == null || callback == null)
		{
			return;
		}
		FbUtilActivity.launchForGameRequest(
				context, 
				message, 
				to, 
				objectId, 
				actionType,
				title,
				extraData,
				suggestionIDs,
				filters,
				callback);
	}
	
	/**
	 * @param context
	 * @param callback
	 * Get all my game requests
	 */
	public static void getAllMyGameRequests(
			Context context,
			FbICallback<ArrayList<FbGameRequest>> callback)
	{
		FbLogger.e("getAllMyGameRequests() called in thread - " + Thread.currentThread().getId());
		
		if(context == null || callback == null)
		{
			return;
		}
		
		FbAllGameRequestHelper helper = new FbAllGameRequestHelper(context, callback);		
		helper.getAllGameRequests();
	}
	
	/**
	 * @param context
	 * @param gameRequestId
	 * @param fbUserId
	 * @param callback
	 * Delete a game request
	 */
	public static void deleteMyGameRequest(
			Context context,
			String gameRequestId,
			String fbUserId,
			FbICallback<FbDeleteGameRequestResult> callback)
	{
		FbLogger.e("deleteMyGameRequest() called in thread - " + Thread.currentThread().getId());
		
		if(context == null || callback == null)
		{
			return;
		}
		
		FbDeleteGameRequestHelper helper = new FbDeleteGameRequestHelper(context, callback);		
		helper.deleteGameRequests(gameRequestId, fbUserId);
	}

	/**
	 * @param context
	 * @return ( true if this device is logged-in, false for the otherwise )
	 * 
	 */
	public static boolean isFbLoggedIn(Context context)
	{
		// Initialises the SDK before reading the token, because this can be called before any
		// FbUtilActivity has run. An expired token counts as logged out.
		FacebookSdk.sdkInitialize(context.getApplicationContext());
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		return (accessToken != null) && !accessToken.isExpired();
	}
	
	/**
	 * @param context Logout facebook
	 */
	public static void doFacebookLogout(Context context)
	{
		FbLogger.e("doFacebookLogout() called");
		
		// Logout needs the SDK initialised as well, for the same reason.
		FacebookSdk.sdkInitialize(context.getApplicationContext());
		LoginManager.getInstance().logOut();
	}
	
	
	/**
	 * @param context
	 * @param permission
	 * @return
	 * Check if current user has the specified permission or not
	 */
	public static boolean hasSpecifiedPermission(Context context, String permission)
	{
		FacebookSdk.sdkInitialize(context.getApplicationContext());
		boolean result = false;
		// An empty permission, a missing or expired token, or a null permission set all return
		// false.
		if(!TextUtils.isEmpty(permission))
		{
			AccessToken accessToken = AccessToken.getCurrentAccessToken();
			if(accessToken != null && !accessToken.isExpired() && accessToken.getPermissions() != null)
			{
				result = accessToken.getPermissions().contains(permission);
			}
		}
		return result;
	}
	
	
	/**
	 * @param context
	 * @return true if this user has publist permission, false otherwise
	 */
	public static boolean hasPublishPermission(Context context)
	{
		return hasSpecifiedPermission(context, "publish_actions");
	}
	
	
	/**
	 * @param activity
	 * @param Id which is the id of an open graph object or a website URL
	 * @param type ( type of like object )
	 */
	public static void doFbLike(Activity activity, String Id, String type)
	{
		// No-op when the activity, id or type is missing or empty.
		if(activity == null || TextUtils.isEmpty(Id) || TextUtils.isEmpty(type))
		{
			return;
		}
		
		LikeContent likeContent = new LikeContent.Builder()
			.setObjectId(Id)
			.setObjectType(type)
			.build();
		
		LikeDialog likeDialog = new LikeDialog(activity);
		likeDialog.show(likeContent);
	}
	
	/**
	 * @param activity
	 * @param Id which is the id of an open graph object or a website URL 
	 */
	public static void doFbLikePage(Activity activity, String Id)
	{
		// Passes the PAGE object type as its string form.
		doFbLike(activity, Id, LikeView.ObjectType.PAGE.toString());
	}
	
	/**
	 * @param context
	 * @param amount ( paid amount )
	 * @param currencyCode
	 * Logging purchase event
	 */
	public static void doPurchaseEvent(Context context, double amount, String currencyCode )
	{
		// amount is logged as the event value, with the currency code stored in the parameters.
		FacebookSdk.sdkInitialize(context.getApplicationContext());
		AppEventsLogger logger = AppEventsLogger.newLogger(context.getApplicationContext());

	    Bundle params = new Bundle();
		params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currencyCode);
		logger.logEvent(AppEventsConstants.EVENT_NAME_PURCHASED, amount, params);    
	}
	
}
