/*
 * Static entry points for the Unity side: most forward straight to the GameSDK singleton, and a
 * few return fixed values without asking it. CreateParamByHashMap encodes a string map as one
 * delimited string, which GetSdkInfo returns and the two send methods pass to the Unity objects
 * "GameManager" and "Launcher".
 */
package com.zalvovia.sdkconnector;

import com.branefen.unity3d.GameSDK;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Set;

/**
 * SDK调用入口（接口）
 *
 */
public class Connector {
	public final static String AppId		 	  = "";
	public final static String AppKey    		  = "";
	public final static String CpId      		  = "";
	public final static String GameId			  = "";
	
	/**
	 * Returns "SdkName#=#equal#=#R2".
	 */
	public static String GetSdkInfo() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("SdkName", "R2");
		
		return CreateParamByHashMap(param);
	}
	
	public static void SdkInit() {
		GameSDK.getInstance().InitSDK();
	}
	
	/**
	 * Reads the SDK's public flag directly, so the result reflects whatever InitSDK has set so
	 * far.
	 */
	public static boolean IsInitFinished() {
		return GameSDK.getInstance().mIsInitFinish;
	}
	
	public static void OpenLogin(int ggORfb) {
		GameSDK.getInstance().login(ggORfb);
	}
	
	public static void ShowUserCenter() {
		GameSDK.getInstance().GM();
	}
	
	public static void FacebookShare(String shareName, String shareDes, String shareURL, String shareIconURL) {
		GameSDK.getInstance().FacebookShare(shareName, shareDes, shareURL, shareIconURL);
	}
	
	public static void BindFacebookAccount() {
		GameSDK.getInstance().BindFacebookAccount();
	}
	
	/**
	 * Always true, whatever the SDK's login state.
	 */
	public static boolean IsLogin() {
		return true;
	}
	
	public static void FBLike() {
		GameSDK.getInstance().FBLike();
	}
	
	public static void SendFacebookGameRequest(String message, String extraData, String objectId, String title){
		GameSDK.getInstance().FbAppInvite(message, extraData, objectId, title);
	}
	
	public static void DeleteFacebookGameRequest() {
		GameSDK.getInstance().DeleteFBRequest();
	}
	
	/**
	 * Always null; no user id is taken from the SDK.
	 */
	public static String GetUserId() {
		return null;
	}
	
	public static String GetUserName() {
		return null;
	}
	
	public static void RestartGame() {
		GameSDK.getInstance().RestartGame();
	}
	
	public static void PayStartOrder(String orderId, String productName, double productPrice, String userParam1, String userParam2, String adjust) {
		GameSDK.getInstance().PayStartOrder(orderId, productName, productPrice, userParam1, userParam2, adjust);
	}
	
	/**
	 * Forwards the order id to the SDK's PayResultSuccess.
	 */
	public static void PayCheckOrder(String orderId) {
		GameSDK.getInstance().PayResultSuccess(orderId);
	}
	
	/**
	 * severName is accepted but not passed on.
	 */
	public static void GameLoginSuccess(String account, String serverId, String severName, String userParam1, String userParam2) {
		GameSDK.getInstance().GameLoginSuccess(account, serverId, userParam1, userParam2);
	}
	
	/**
	 * userParam1 is accepted but not passed on.
	 */
	public static void GameRoleInfo(String playerid, String playername, String playerlevel, String userParam1) {
		GameSDK.getInstance().PlayerRoleInfo(playerid, playername, playerlevel);
	}
	
	/**
	 * Joins pairs as key#=#equal#=#value with #&#and#&# between them, in HashMap order, not
	 * insertion order; e.g. {a=1} gives "a#=#equal#=#1". A null or empty map gives "". Keys and
	 * values must not contain the separators.
	 */
	public static String CreateParamByHashMap(HashMap<String, String> paramDict) {
		String strResult = "";
	    if (null != paramDict) {
	        Set<String> keys = paramDict.keySet();
	        
	        for (String key : keys) {
	        	// Only the first pair goes without a leading separator.
	        	if (strResult.length() == 0) {
	        		strResult += key + "#=#equal#=#" + paramDict.get(key);
	        	}
	        	else {
	        		strResult += "#&#and#&#" + key + "#=#equal#=#" + paramDict.get(key);
	        	}
	        }
	    }
	    
		return strResult;
	}
	
	public static void OnExit() {
		GameSDK.getInstance().ExitSDK();
	}
	
	public static void FacebookOpenGraphStories(String sNamespace, String sObjectId, String sActionType, String sObjectType){
		GameSDK.getInstance().FacebookOpenGraphStories(sNamespace, sObjectId, sActionType, sObjectType);
	}
	
	public static void AdjustTrackEvent(String sEventName){
		GameSDK.getInstance().AdjustTrackEvent(sEventName);
	}
	
	/**
	 * @param name UnityPlayer方法名
	 * @param paramDict 参数HashMap
	 */
	public static void unity3dSendMessageToMain(String name, HashMap<String, String> paramDict) {
		// Calls the named method on the Unity object "GameManager" with the encoded map as its
		// single string argument.
		UnityPlayer.UnitySendMessage("GameManager", name, CreateParamByHashMap(paramDict));
	}
	
	/**
	 * @param name UnityPlayer方法名
	 * @param paramDict 参数HashMap
	 */
	public static void unity3dSendMessageToLauncher(String name, HashMap<String, String> paramDict) {
		// Same as above, but sent to the Unity object "Launcher".
		UnityPlayer.UnitySendMessage("Launcher", name, CreateParamByHashMap(paramDict));
	}
}
