/*
 * Reads the request's message, recipient, object id, title, extra data and suggested uids from the
 * FB_OP_DATA bundle into a GameRequestContent builder. It maps two integer options onto Facebook's
 * enums and shows the dialog, registered with the activity's callback manager. Each dialog outcome
 * is forwarded to the static gameRequestcallback when one is set, and the activity is finished
 * afterwards in every case, so one activity serves one request.
 */
package com.evrania.sdk.facebook;

import android.os.Bundle;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.entity.FbGameRequestResult;
import com.evrania.sdk.facebook.utils.FbLogger;

/**
 * Game request operation of FbUtilActivity: shows the game request dialog for the request in the
 * FB_OP_DATA bundle and reports once to FbUtilActivity.gameRequestcallback, then finishes the
 * activity.
 */
public class FbGameReqeustHelper {
	private FbUtilActivity mOwnerActivity;
	
	private FacebookCallback<GameRequestDialog.Result> mGameRequestCallback = new FacebookCallback<GameRequestDialog.Result>() {
		@Override
		public void onSuccess(GameRequestDialog.Result result) {
			// The success result carries the new request id and the recipient uids into
			// FbGameRequestResult.
			FbLogger.e("FbGameReqeustHelper onSuccess() called,requestId = " + result.getRequestId());
			if(FbUtilActivity.gameRequestcallback != null)
			{
				FbUtilActivity.gameRequestcallback.onSuccess(
						new FbGameRequestResult(result.getRequestId(), result.getRequestRecipients()));
			}
			mOwnerActivity.finish();
		}
		
		@Override
		public void onCancel() {
			FbLogger.e("FbGameReqeustHelper onCancel() called");
			if(FbUtilActivity.gameRequestcallback != null)
			{
				FbUtilActivity.gameRequestcallback.onCancel();
			}
			mOwnerActivity.finish();
		}
		
		@Override
		public void onError(FacebookException error) {
			FbLogger.e("FbGameReqeustHelper onError() called,error=" + error.getLocalizedMessage());
			if(FbUtilActivity.gameRequestcallback != null)
			{
				// Request failures use code -13 with the exception's localized message.
				FbUtilActivity.gameRequestcallback.onError(new FbError(-13, error.getLocalizedMessage()));
			}
			mOwnerActivity.finish();
		}
	};
	
	public FbGameReqeustHelper(FbUtilActivity ownerActivity)
	{
		this.mOwnerActivity = ownerActivity;
	}
	
	public void doGameRequest()
	{
		Bundle data = mOwnerActivity.getStartIntent().getBundleExtra(FbUtilActivity.FB_OP_DATA);
		GameRequestContent.Builder builder = new GameRequestContent.Builder()
			.setMessage(data.getString(FbUtilActivity.GAME_REQUEST_MESSAGE))
			.setTo(data.getString(FbUtilActivity.GAME_REQUEST_TO))
			.setObjectId(data.getString(FbUtilActivity.GAME_REQUEST_OBJECT_ID))
			.setTitle(data.getString(FbUtilActivity.GAME_REQUEST_TITLE))
			.setData(data.getString(FbUtilActivity.GAME_REQUEST_EXTRA_DATA))
			.setSuggestions(data.getStringArrayList(FbUtilActivity.GAME_REQUEST_SUGGESTION_UIDS));
		
		// Action type and filters come as 1-based positions in Facebook's lists (1 SEND, 2 ASKFOR,
		// 3 TURN; 1 APP_USERS, 2 APP_NON_USERS); 0 leaves them unset.
		GameRequestContent.ActionType[] actionTypes = GameRequestContent.ActionType.values();
		// getInt returns 0 for an absent key, so a missing option leaves the action type unset.
		// Values below 1 or beyond the enum's size are ignored in the same way: 2 picks
		// actionTypes[1], but 7 sets nothing.
		int actionType = data.getInt(FbUtilActivity.GAME_REQUEST_ACTION_TYPE);
		if(actionType > 0 && actionType <= actionTypes.length)
		{
			builder.setActionType(actionTypes[actionType - 1]);
		}
		GameRequestContent.Filters[] filters = GameRequestContent.Filters.values();
		// Same bounds check as for the action type: e.g. 1 picks filters[0], while 0 or an
		// out-of-range number sets no filter.
		int filter = data.getInt(FbUtilActivity.GAME_REQUEST_FILTERS);
		if(filter > 0 && filter <= filters.length)
		{
			builder.setFilters(filters[filter - 1]);
		}
		
		GameRequestDialog gameRequestDialog = new GameRequestDialog(mOwnerActivity);
		// Registered before show so that the outcome reaches mGameRequestCallback.
		gameRequestDialog.registerCallback(mOwnerActivity.getFbCallbackManager(), mGameRequestCallback);
		gameRequestDialog.show(builder.build());
	}
}
