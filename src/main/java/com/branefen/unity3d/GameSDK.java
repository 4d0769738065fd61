/*
 * Bridges the Unity game to the account, Facebook, Google billing and Adjust SDKs. Unity calls the
 * public methods of the single GameSDK instance, and most of them post a Runnable to the main
 * looper, often after first copying their arguments into public fields. Results go back to Unity
 * as named messages through Connector, such as CBUserLoginSuccess, CBPayOrderResult and
 * CBFacebookShareSuccess, each with an optional string map. The fields carry state between steps:
 * InitSDK must finish before login does anything, login sets useID and BDFbUID, GameLoginSuccess
 * sets serverId, and PayStartOrder, GM and BindFacebookAccount later read them. Many failures and
 * cancels are only logged, so Unity hears nothing for them.
 */
package com.branefen.unity3d;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.zalvovia.sdkconnector.Connector;
import com.og.thread.OGThread;
import com.evrania.gm.R2GM;
import com.evrania.sdk.R2SDK;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.facebook.R2FacebookApi;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.entity.FbDeleteGameRequestResult;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.entity.FbGameRequest;
import com.evrania.sdk.facebook.entity.FbGameRequestResult;
import com.evrania.sdk.facebook.entity.FbLoginResult;
import com.evrania.sdk.facebook.entity.FbShareResult;
import com.evrania.sdk.google.iab.R2GoogleIabApi;
import com.evrania.sdk.google.iab.callbacks.GoogleIabCallback;
import com.evrania.sdk.google.iab.entity.GoogleIabError;
import com.evrania.sdk.google.iab.entity.GoogleIabResult;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds all bridge state in public fields so that values given in one call (ids, order data, share
 * text) are still there when a posted Runnable or a later SDK callback reads them.
 */
public class GameSDK {
	/**
	 * Created lazily by getInstance and never reset, so field values last for the life of the
	 * process.
	 */
	private static GameSDK _instance = null;

	private static String TAG = "SDK";

    public String Namespace = "";
    public String ObjectId = "";
    public String ActionType = "";
    public String ObjectType = "";
    /**
     * FacebookShare fills these, and its posted Runnable reads them rather than the arguments.
     */
    public String shareName = "";
    public String shareDes = "";
    public String shareURL = "";
    public String shareIconURL = "";

    /**
     * Game request fields copied by FbAppInvite and read later by its posted Runnable.
     */
    public String RequestMessage = "";
    public String RequestExtraData = "";
    public String RequestObjectId = "";
    public String RequestTitle = "";
    /**
     * Facebook uid from the last Facebook login or Facebook bind login. DeleteFBRequest does
     * nothing while it is empty, and the Google login path never sets it.
     */
    public String fbuid = "";

    /**
     * Order data copied by PayStartOrder. The pay callbacks read these fields when they fire, not
     * when the call was made.
     */
    public String orderID = "";
	public String productName = "";
	/**
	 * Price as the caller gives it. Every use divides it by 100, so 499 is sent as 4.99.
	 */
	public double productPrice = 0.0;
	public String adJust = "";
	public String productID = "";

	/**
	 * serverId and accountId come from GameLoginSuccess, and roleId comes from PlayerRoleInfo.
	 * serverId is later passed to the pay and GM calls.
	 */
	public String roleId = "";
	public String uid = "";
	public String accountId = "";
	public String serverId = "";

	public String playerId = "";
	public String playerName = "";
	public String playerLevel = "";
	
	/**
	 * gameID, useID and KEY go to doIabPay. useID is the account uid set by either login path, and
	 * it also feeds GM, the Facebook bind and Adjust events.
	 */
	public String gameID = "318";
	public String useID = "";
	/**
	 * Passed unchanged as the second argument of doIabPay.
	 */
	public String KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAosCo2fwB8nNPUiKvuC9mRzPW7do5+nZrpkAdRjPxQefMHK2Ku2nNBG11tRpjHqBD6FVzX4zY6z4WOUNh4aWmaY4SpOQKm1HL1mofWAQT0YmuC1DrD9Gxl6/S5wD8itX7A1IOcMdRqzYyfWZ8AbscFQRfUrkEEdWcXJfP5AuvwB7loIyFHdEcjqgmgLuQhBdeSLTfLTMvJKaAr+e5SZUgZvu8AFEv6/z5IVBe0XCOeZ5cgUbMgDu7h5Hzakn+brtNrARGR/tBMpLXyea6SarRp/lD6/JUE1usEBJQYY2+Hd/DGnkT8nNow+OfATV7KT7K5Nyy/xqr+6NTxtnFus3u6QIDAQAB";

	// FB登陆后自动邀请好友参数
	public boolean isNeedBindFacebook = false;
	/**
	 * Set by login to the account's Facebook uid, or to that uid, a '|' and the uid of a game
	 * request sender, then sent to Unity under the key exParam.
	 */
	public String exParam = "";
	/**
	 * Facebook uid as reported in the account login result, not by Facebook itself. It forms the
	 * first part of exParam.
	 */
	public String BDFbUID = "";
	/**
	 * Set only inside InitSDK's posted Runnable. While it is false, login returns without doing
	 * anything.
	 */
	public boolean mIsInitFinish = false;
    public boolean mIsCheckFinish = false;

	
	/**
	 * One map is reused for every login; each successful login clears it first, so no key of an
	 * earlier login (exParam, isNeedBindFacebook) reaches Unity with another account's data.
	 */
	HashMap<String, String> LoginSuccessParams = new HashMap<String, String>();

	/**
	 * Every call after the first returns the same object, so all methods read and write one set of
	 * fields.
	 */
	public static GameSDK getInstance() {
		if (_instance == null) {
			_instance = new GameSDK();
		}
		return _instance;
	}

	/*
	 * gamelogin
	 */

	public void GameLoginSuccess(String account, String severId, String userParam1, String userParam2) {
		// Records the game-side account and server. serverId must be set before PayStartOrder and
		// GM run, because both send it to the SDKs. The two userParam arguments are not stored.
		mIsCheckFinish = true;
		accountId = account;
		serverId = severId;
		Log.d(TAG, "serverID:" + serverId + "    gameloginsuccess!");
	}

	/**
	 * playerid is stored in roleId, not playerId. playerName is later forwarded to doIabPay.
	 */
	public void PlayerRoleInfo(String playerid, String playername, String playerlevel) {
		roleId = playerid;
		playerName = playername;
		playerLevel = playerlevel;
	}

	public void PayResultSuccess(String orderId) {

	}

	/*
	 * SDK初始化 调用
	 */
	public void InitSDK() {
		// Sends a fixed update-check result to the launcher: success, no update, not forced. No
		// real check is made. The flag is set on the main thread, so a login call made before this
		// Runnable runs returns early.
		Handler u3dHandler = new Handler(Looper.getMainLooper());
		u3dHandler.post(new Runnable() {
			@Override
			public void run() {
				mIsInitFinish = true;
				HashMap<String, String> parame = new HashMap<String, String>();
				parame.put("isSuccess", "1");
				parame.put("needUpdate", "0");
				parame.put("isForce", "0");
				Connector.unity3dSendMessageToLauncher("CBCheckUpdateFinish", parame);
				Log.d(TAG, "SDK\u9352\u6fc6\ue750\u9356\u6828\u579a\u9354\u71c2\u7d1d\u93c7\u5b58\u67ca\u59ab\ufffd\u5a34\u5b2a\u756c\u93b4\ufffd");
			}
		});
	}

	/*
	 * 登陆
	 */
	public void login(final int ggORfb) {
	    // ggORfb 1 selects Google login and every other value selects Facebook login. Before
	    // InitSDK has finished, the call is dropped silently with no message to Unity.
	    if(!mIsInitFinish){
            return;
        }
		Handler u3dHandler = new Handler(Looper.getMainLooper());
		u3dHandler.post(new Runnable() {
			@Override
			public void run() {
			    if(ggORfb == 1) {
                    R2SDK.getInstance(UnityPlayer.currentActivity).loginWithGoogle(UnityPlayer.currentActivity, new R2Callback<ResponseLoginData>() {

                        @Override
                        public void onSuccess(ResponseLoginData result) {
                            LoginSuccessParams.clear();
                            // Unity receives the account uid under uid, the login timestamp under
                            // pwd and the signature under token.
                            LoginSuccessParams.put("uid", result.getR2Uid());
                            LoginSuccessParams.put("pwd", result.getTimestamp());
                            LoginSuccessParams.put("token", result.getSign());
                            useID = result.getR2Uid();
                            BDFbUID = result.getFBUid();
                            Log.d(TAG, "R2 uid:" + useID);
                            Log.d(TAG, "FB uid:" + BDFbUID);
                            // With an empty Facebook uid, the success message goes out at once
                            // with isNeedBindFacebook and no exParam. Otherwise sending waits for
                            // the game request lookup.
                            if ("".equals(result.getFBUid())) {
                                Log.d(TAG, "FB uid is ''.");
                                LoginSuccessParams.put("isNeedBindFacebook", "unused");
                                Connector.unity3dSendMessageToMain("CBUserLoginSuccess", LoginSuccessParams);
                            } else {
                                // Success, cancel and error of this lookup all send
                                // CBUserLoginSuccess, so a failed lookup never blocks login. Only
                                // the exParam value differs between them.
                                R2FacebookApi.getAllMyGameRequests(UnityPlayer.currentActivity, new FbICallback<ArrayList<FbGameRequest>>() {

                                    @Override
                                    public void onSuccess(ArrayList<FbGameRequest> requests) {
                                        String Requestfbuid = "";
                                        if (requests != null && requests.size() > 0) {
											int len = requests.size();
											String[] time = new String[len];
											for (int i = 0; i < len; i++) {
												FbGameRequest req = requests.get(i);
												time[i] = req.created_time;
											}
											// Picks the sender of the request whose created_time
											// string is smallest in lexicographic order. That
											// matches the earliest request only when all
											// timestamps share one fixed-width format.
											if (len == 1) {
												Requestfbuid = requests.get(0).fromUserFbId;
											} else if (len == 2) {
												if (time[0].compareTo(time[1]) < 0) {
													Requestfbuid = requests.get(0).fromUserFbId;
												} else {
													Requestfbuid = requests.get(1).fromUserFbId;
												}
											} else if (len > 2) {
												// The test uses >=, so on equal times the later
												// index wins. For times [b, a, a], min becomes a at
												// index 1 and then at index 2, so request 2's sender
												// is chosen. The len == 2 branch agrees by taking
												// index 1 on a tie.
												String min = time[0];
												Requestfbuid = requests.get(0).fromUserFbId;
												for (int i = 0; i < len - 1; i++) {
													if (min.compareTo(time[i + 1]) >= 0) {
														min = time[i + 1];
														Requestfbuid = requests.get(i + 1).fromUserFbId;
													}
												}
											}
                                            // With BDFbUID 111 and chosen sender 222 this gives
                                            // 111|222. With no requests, exParam is the Facebook
                                            // uid alone.
                                            exParam = BDFbUID + "|" + Requestfbuid;
                                        } else {
                                            exParam = BDFbUID;
                                        }

                                        LoginSuccessParams.put("exParam", exParam);
                                        Connector.unity3dSendMessageToMain("CBUserLoginSuccess", LoginSuccessParams);

                                    }

                                    @Override
                                    public void onCancel() {
                                        exParam = BDFbUID;

                                        LoginSuccessParams.put("exParam", exParam);
                                        Connector.unity3dSendMessageToMain("CBUserLoginSuccess", LoginSuccessParams);
                                    }

                                    @Override
                                    public void onError(FbError error) {
                                        exParam = BDFbUID;

                                        LoginSuccessParams.put("exParam", exParam);
                                        Connector.unity3dSendMessageToMain("CBUserLoginSuccess", LoginSuccessParams);
                                    }
                                });
                            }
                        }

                        // Google login failure and cancel send nothing to Unity.
                        @Override
                        public void onError(R2Error error) {
						}

                        @Override
                        public void onCancel() {

                        }
                    });
                }
				else{
                    // The Facebook login yields the Facebook uid, which then logs into the account
                    // service as a third-party uid. Only that second success builds
                    // LoginSuccessParams.
                    R2FacebookApi.doFbLogin(UnityPlayer.currentActivity, new FbICallback<FbLoginResult>() {

                        @Override
                        public void onSuccess(FbLoginResult rst) {
							Log.d(TAG, "FB登录成功！！！！！！！");
							fbuid = rst.getFB_UID();
                            // fbuid is set before the account login runs, so it stays set even if
                            // that login fails. DeleteFBRequest reads it.
                            R2SDK.getInstance(UnityPlayer.currentActivity).loginWithThirdPartyUid(fbuid, "2", new R2Callback<ResponseLoginData>() {
                                @Override
                                public void onSuccess(ResponseLoginData result) {
                                    Log.d(TAG, "FB第三方UID登录成功！！！");
                                    useID = result.getR2Uid();
                                    LoginSuccessParams.clear();
                                    LoginSuccessParams.put("uid", result.getR2Uid());
                                    LoginSuccessParams.put("pwd", result.getTimestamp());
                                    LoginSuccessParams.put("token", result.getSign());
                                    BDFbUID = result.getFBUid();
                                    Log.d(TAG, "R2 uid:" + useID);
                                    Log.d(TAG, "FB uid:" + BDFbUID);


                                    //获取所有游戏邀请
                                    R2FacebookApi.getAllMyGameRequests(UnityPlayer.currentActivity, new FbICallback<ArrayList<FbGameRequest>>() {
                                        @Override
                                        public void onSuccess(ArrayList<FbGameRequest> requests) {
                                            Log.d(TAG, "获取所有游戏邀请成功！！！");
                                            String Requestfbuid = "";
                                            if (requests != null && requests.size() > 0) {
												int len = requests.size();
												String[] time = new String[len];
												for (int i = 0; i < len; i++) {
													FbGameRequest req = requests.get(i);
													time[i] = req.created_time;
												}
												if (len == 1) {
													Requestfbuid = requests.get(0).fromUserFbId;
												} else if (len == 2) {
													if (time[0].compareTo(time[1]) < 0) {
														Requestfbuid = requests.get(0).fromUserFbId;
													} else {
														Requestfbuid = requests.get(1).fromUserFbId;
													}
												} else if (len > 2) {
													String min = time[0];
													Requestfbuid = requests.get(0).fromUserFbId;
													for (int i = 0; i < len - 1; i++) {
														if (min.compareTo(time[i + 1]) >= 0) {
															min = time[i + 1];
															Requestfbuid = requests.get(i + 1).fromUserFbId;
														}
													}
												}
                                                exParam = BDFbUID + "|" + Requestfbuid;
                                            } else {
                                                exParam = BDFbUID;
                                            }

                                            LoginSuccessParams.put("exParam", exParam);
                                            Connector.unity3dSendMessageToMain("CBUserLoginSuccess", LoginSuccessParams);
                                        }

                                        @Override
                                        public void onCancel() {
                                            Log.d(TAG, "获取所有游戏邀请取消！！！");
                                            exParam = BDFbUID;

                                            LoginSuccessParams.put("exParam", exParam);
                                            Connector.unity3dSendMessageToMain("CBUserLoginSuccess", LoginSuccessParams);
                                        }

                                        @Override
                                        public void onError(FbError error) {
                                            Log.d(TAG, "获取所有游戏邀请错误！！！" + error.toString() + "错误码：" + error.getCode());

                                            exParam = BDFbUID;

                                            LoginSuccessParams.put("exParam", exParam);
                                            Connector.unity3dSendMessageToMain("CBUserLoginSuccess", LoginSuccessParams);
                                        }
                                    });
                                }

                                // Failure or cancel of either Facebook step is only logged, and
                                // Unity gets no login message.
                                @Override
                                public void onCancel() {
                                    Log.d(TAG, "FB第三方UID登录取消！！！");
                                }

                                @Override
                                public void onError(R2Error error) {
                                    Log.d(TAG, "FB第三方UID登录错误！！！" + error.toString() + "错误码：" + error.getCode());
                                }
                            });
                        }

                        @Override
                        public void onError(FbError error) {
							Log.d(TAG, "FB登录错误！！！！！！！" + error.toString() + "错误码：" + error.getCode());
                        }

                        @Override
                        public void onCancel() {
							Log.d(TAG, "FB登录取消！！！！！！！");
                        }
                    });
                }
			}});
	}

	/**
	 * 发起支付，Google充值订单生成
	 * 
	 * */
	public void PayStartOrder(String orderId, String productName, double product_Price, String productId, String payTypeSelect,
			String adjust) {
		// productId must contain a '|', and the part after the first one is used as the store
		// product id, so pack|gem_100 gives gem_100. A value without '|', or one ending in '|',
		// throws ArrayIndexOutOfBoundsException before anything is stored, because split drops
		// trailing empty strings.
		productID = productId.split("\\|")[1];
		orderID = orderId;
		productPrice = product_Price;
		adJust = adjust;
		Handler u3dHandler = new Handler(Looper.getMainLooper());

		Log.d(TAG, "productID:" + productID);
		Log.d(TAG, "orderID:" + orderID);
		Log.d(TAG, "productPrice:" + productPrice);

		u3dHandler.post(new Runnable() {
			@Override
			public void run() {
				// Success only records a purchase event with Facebook. Failure and cancel both
				// send CBPayOrderResult with isSuccess NO and the current orderID.
				GoogleIabCallback<GoogleIabResult> payCallback = new GoogleIabCallback<GoogleIabResult>() {

					@Override
					public void onSuccess(GoogleIabResult rst) {
						// Divided by 100 exactly as in doIabPay's price argument, so both report
						// one amount, for example 499 as 4.99 USD.
						R2FacebookApi.doPurchaseEvent(UnityPlayer.currentActivity, productPrice / 100.0, "USD");
					}

					@Override
					public void onError(GoogleIabError error) {
						HashMap<String, String> parame = new HashMap<String, String>();
						parame.put("orderId", orderID);
						parame.put("isSuccess", "NO");
						Connector.unity3dSendMessageToMain("CBPayOrderResult", parame);
					}

					@Override
					public void onCancel() {

						HashMap<String, String> parame = new HashMap<String, String>();
						parame.put("orderId", orderID);
						parame.put("isSuccess", "NO");
						Connector.unity3dSendMessageToMain("CBPayOrderResult", parame);
					};
				};

				// orderID is passed twice. serverId, useID and playerName are read when this
				// Runnable runs, so GameLoginSuccess, a login and PlayerRoleInfo should have run
				// before.
				R2GoogleIabApi.doIabPay(UnityPlayer.currentActivity, KEY, productID, orderID, serverId, gameID, useID, playerName,
						"", orderID, adJust, productPrice / 100.0, payCallback);
			}
		});
	}
	/*
	 * 客服显示
	 */
	public void GM() {
		Handler u3dHandler = new Handler(Looper.getMainLooper());
		u3dHandler.post(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "serverID:" + serverId + "!!!!");
				Log.d(TAG, "useID:" + useID + "!!!!");
				// Opens the support screen with the current serverId and passes useID as both of
				// the last two arguments. Both fields are read when the Runnable runs.
				R2GM.launch(UnityPlayer.currentActivity, serverId, useID, useID);
			}
		});
	}

	/*
	 * sdknamespace
	 */

	public void FacebookOpenGraphStories(String sNamespace, String sObjectId, String sActionType, String sObjectType) {
		// Hands the four strings to a new OGThread and starts it. The call returns at once, and
		// the four Open Graph fields of this class are not written.
		OGThread ogThread = new OGThread(sNamespace, sObjectId, sActionType, sObjectType);
		ogThread.start();
	}

	/**
	 * FacebookLike
	 * */
	public void FBLike() {
		// Unlike most methods here, this runs on the caller's thread without posting to the main
		// looper.
		R2FacebookApi.doFbLikePage(UnityPlayer.currentActivity, "https://www.facebook.com/sample-game-page/");
		Log.d(TAG, "FB点赞！！！");
	}
	/*
	 * FacebookShare
	 */
	public String FacebookShare(String sharename, String sharedes, String shareurl, String shareiconURL) {
		// The posted Runnable reads these fields, not the arguments. A second call made before the
		// first Runnable runs therefore makes both shares use the second call's text.
		shareName = sharename;
		shareDes = sharedes;
		shareIconURL = shareiconURL;
		shareURL = shareurl;
		Handler u3dHandler = new Handler(Looper.getMainLooper());
		u3dHandler.post(new Runnable() {
			@Override
			public void run() {
				// Without publish permission it first asks for it, then shares whatever the
				// outcome. Success, error and cancel of the permission login each post the same
				// share call.
				boolean hasOGPermission = R2FacebookApi.hasPublishPermission(UnityPlayer.currentActivity);
				if (hasOGPermission) {
					R2FacebookApi.doFbShareLinkContent(UnityPlayer.currentActivity, shareName, shareDes, shareIconURL, shareURL,
							new FbICallback<FbShareResult>() {

								@Override
								public void onSuccess(FbShareResult rst) {
									Log.d(TAG, "FB分享成功！！！");
									// Only a successful share reaches Unity, as
									// CBFacebookShareSuccess with no parameters. Share errors and
									// cancels are only logged.
									Handler handler1 = new Handler(Looper.getMainLooper());
									handler1.post(new Runnable() {
										public void run() {
											Connector.unity3dSendMessageToMain("CBFacebookShareSuccess", null);
										}
									});
								}

								@Override
								public void onError(FbError error) {
									Log.d(TAG, "FB分享错误！！！" + error.toString() + "错误码：" + error.getCode());
								}

								@Override
								public void onCancel() {
									Log.d(TAG, "FB分享取消！！！");
								}
							});
				} else {
					R2FacebookApi.doFbLoginWithPublishPermisson(UnityPlayer.currentActivity, new FbICallback<FbLoginResult>() {

						@Override
						public void onSuccess(FbLoginResult rst) {
							Log.d(TAG, "OG授权成功！！！");

							Handler handler1 = new Handler(Looper.getMainLooper());
							handler1.post(new Runnable() {
								public void run() {
									R2FacebookApi.doFbShareLinkContent(UnityPlayer.currentActivity, shareName, shareDes,
											shareIconURL, shareURL, new FbICallback<FbShareResult>() {

												@Override
												public void onSuccess(FbShareResult rst) {
													Log.d(TAG, "FB分享成功！！！");
													Handler handler1 = new Handler(Looper.getMainLooper());
													handler1.post(new Runnable() {
														public void run() {
															Connector.unity3dSendMessageToMain("CBFacebookShareSuccess", null);
														}
													});
												}

												@Override
												public void onError(FbError error) {
													Log.d(TAG, "FB分享错误！！！" + error.toString() + "错误码：" + error.getCode());
												}

												@Override
												public void onCancel() {
													Log.d(TAG, "FB分享取消！！！");
												}
											});
								}
							});
						}

						@Override
						public void onError(FbError error) {
							Log.d(TAG, "OG授权错误！！！   " + error.toString());
							Handler handler1 = new Handler(Looper.getMainLooper());
							handler1.post(new Runnable() {
								public void run() {
									R2FacebookApi.doFbShareLinkContent(UnityPlayer.currentActivity, shareName, shareDes,
											shareIconURL, shareURL, new FbICallback<FbShareResult>() {

												@Override
												public void onSuccess(FbShareResult rst) {
													Log.d(TAG, "FB分享成功！！！");
													Handler handler1 = new Handler(Looper.getMainLooper());
													handler1.post(new Runnable() {
														public void run() {
															Connector.unity3dSendMessageToMain("CBFacebookShareSuccess", null);
														}
													});
												}

												@Override
												public void onError(FbError error) {
													Log.d(TAG, "FB分享错误！！！" + error.toString() + "错误码：" + error.getCode());
												}

												@Override
												public void onCancel() {
													Log.d(TAG, "FB分享取消！！！");
												}
											});
								}
							});
						}

						@Override
						public void onCancel() {
							Log.d(TAG, "OG授权取消！！！");
							Handler handler1 = new Handler(Looper.getMainLooper());
							handler1.post(new Runnable() {
								public void run() {
									R2FacebookApi.doFbShareLinkContent(UnityPlayer.currentActivity, shareName, shareDes,
											shareIconURL, shareURL, new FbICallback<FbShareResult>() {

												@Override
												public void onSuccess(FbShareResult rst) {
													Log.d(TAG, "FB分享成功！！！");
													Handler handler1 = new Handler(Looper.getMainLooper());
													handler1.post(new Runnable() {
														public void run() {
															Connector.unity3dSendMessageToMain("CBFacebookShareSuccess", null);
														}
													});
												}

												@Override
												public void onError(FbError error) {
													Log.d(TAG, "FB分享错误！！！" + error.toString() + "错误码：" + error.getCode());
												}

												@Override
												public void onCancel() {
													Log.d(TAG, "FB分享取消！！！");
												}
											});
								}
							});
						}
					});
				}
			}
		});
		// Returns an empty string at once. The share result arrives later, and only as a message.
		return "";
	}

	/*
	 * FB绑定
	 */
	public void BindFacebookAccount() {
		Handler u3dHandler = new Handler(Looper.getMainLooper());
		u3dHandler.post(new Runnable() {
			@Override
			public void run() {
				// Logs into Facebook to get a uid, then binds it to useID, the account from the
				// last login, so call this only after a login has set useID.
				R2FacebookApi.doFbLogin(UnityPlayer.currentActivity, new FbICallback<FbLoginResult>() {

					@Override
					public void onSuccess(FbLoginResult rst) {
						Log.d(TAG, "FB绑定登录成功！！！");
						fbuid = rst.getFB_UID();
						// Passes the same "2" literal as loginWithThirdPartyUid in the Facebook
						// login path.
						R2SDK.getInstance(UnityPlayer.currentActivity).bindThirdPartyUid(useID, fbuid, "2",
								new R2Callback<ResponseBindThirdPartyUidData>() {
									@Override
									public void onSuccess(ResponseBindThirdPartyUidData result) {
										Log.d(TAG, "FB绑定成功！！！");

										Handler handler1 = new Handler(Looper.getMainLooper());
										handler1.post(new Runnable() {
											public void run() {
												Connector.unity3dSendMessageToMain("CBBindFacebookSuccess", null);
											}
										});
									}

									@Override
									public void onCancel() {
										// A cancelled bind is only logged, and Unity gets no
										// message.
										Log.d(TAG, "FB绑定取消！！！");
									}

									@Override
									public void onError(R2Error error) {
										Log.d(TAG, "FB绑定错误！！！" + error.toString() + "错误码：" + error.getCode());

										Handler handler1 = new Handler(Looper.getMainLooper());
										final HashMap<String, String> parame = new HashMap<String, String>();
										// Codes 1008, 1009 and 1010 map to string table ids
										// 5200020, 5200021 and 5200022, so code 1009 sends
										// StrTable 5200021. Any other code still sends
										// CBShowMessageBox, but with an empty map.
										if ("1008".equals(error.getCode())) {
											parame.put("StrTable", "5200020");
											Log.d(TAG, "错误码：" + error.getCode() + "___5200020");
										} else if ("1009".equals(error.getCode())) {
											parame.put("StrTable", "5200021");
											Log.d(TAG, "错误码：" + error.getCode() + "___5200021");
										} else if ("1010".equals(error.getCode())) {
											parame.put("StrTable", "5200022");
											Log.d(TAG, "错误码：" + error.getCode() + "___5200022");
										}

										handler1.post(new Runnable() {
											public void run() {
												Connector.unity3dSendMessageToMain("CBShowMessageBox", parame);

												Log.d(TAG, "发送错误代码消息：" + error.getCode());
											}
										});

									}
								});
					}

					@Override
					public void onError(FbError error) {
						Log.d(TAG, "FB绑定登录错误！！！" + error.toString() + "错误码：" + error.getCode());
					}

					@Override
					public void onCancel() {
						Log.d(TAG, "FB绑定登录取消！！！");
					}
				});
			}
		});
	}
	/*
	 * FB邀请
	 */
	public void FbAppInvite(String message, String extraData, String objectId, String title) {
		RequestMessage = message;
		RequestExtraData = extraData;
		RequestObjectId = objectId;
		RequestTitle = title;
		Handler u3dHandler = new Handler(Looper.getMainLooper());
		u3dHandler.post(new Runnable() {
			@Override
			public void run() {
				// Sends a game request with the stored message, object id, title and extra data.
				// The outcome is only logged, so Unity is not told whether the invite went out.
				R2FacebookApi.doGameRequest(UnityPlayer.currentActivity, RequestMessage, "", RequestObjectId,
						2, RequestTitle, RequestExtraData, null, 2,
						new FbICallback<FbGameRequestResult>() {

							@Override
							public void onSuccess(FbGameRequestResult rst) {
								Log.d(TAG, "FB邀请成功！！！");
							}

							@Override
							public void onError(FbError error) {
								Log.d(TAG, "FB邀请错误！！！" + error.toString() + "错误码：" + error.getCode());
							}

							@Override
							public void onCancel() {
								Log.d(TAG, "FB邀请取消！！！");
							}
						});
			}
		});
	}

	/*
	 * FB邀请删除接口
	 */
	public void DeleteFBRequest() {
		Handler u3dHandler = new Handler(Looper.getMainLooper());
		u3dHandler.post(new Runnable() {
			@Override
			public void run() {
				// Needs a Facebook uid from a Facebook login or bind. After a Google login alone
				// fbuid stays empty and nothing is deleted.
				if (!"".equals(fbuid)) {
					R2FacebookApi.getAllMyGameRequests(UnityPlayer.currentActivity, new FbICallback<ArrayList<FbGameRequest>>() {

						@Override
						public void onSuccess(ArrayList<FbGameRequest> requests) {
							Log.d(TAG, "FB邀请删除处获取所有邀请成功！！！");
							if (requests != null && requests.size() > 0) {
								int len = requests.size();
								String[] requestId = new String[len];
								for (int i = 0; i < len; i++) {
									FbGameRequest req = requests.get(i);
									requestId[i] = req.requestId;
								}
								// Issues one delete per collected request id. Each result is only
								// logged, and a failed delete does not stop the loop from issuing
								// the rest.
								for (int i = 0; i < len; i++) {
									R2FacebookApi.deleteMyGameRequest(UnityPlayer.currentActivity, requestId[i], fbuid,
											new FbICallback<FbDeleteGameRequestResult>() {

												@Override
												public void onSuccess(FbDeleteGameRequestResult rst) {
													Log.d(TAG, "FB邀请删除处删除邀请成功！！！");
													rst.isSuccess();
												}

												@Override
												public void onError(FbError error) {
													Log.d(TAG, "FB邀请删除处删除邀请错误！！！" + error.toString() + "错误码："
															+ error.getCode());
												}

												@Override
												public void onCancel() {
													Log.d(TAG, "FB邀请删除处删除邀请取消！！！");
												}
											});
								}
							}
						}

						@Override
						public void onCancel() {
							Log.d(TAG, "FB邀请删除处获取所有邀请取消！！！");
						}

						@Override
						public void onError(FbError error) {
							Log.d(TAG, "FB邀请删除处获取所有邀请错误！！！" + error.toString() + "错误码：" + error.getCode());
						}
					});
				}
			}
		});
	}
	/*
	 * AdJust
	 */

	public void AdjustTrackEvent(String sEventName) {
		// sEventName is used as the Adjust event token, and the event is tracked right away on the
		// caller's thread.
		AdjustEvent event = new AdjustEvent(sEventName);
		// The callback parameter is added only once a login has set useID. Its key is "uid".
		if (!"".equals(useID)) {
			event.addCallbackParameter("uid", useID);
		}
		Adjust.trackEvent(event);
		Log.d(TAG, "Adjuet:" + sEventName);
	}

	/**
	 * 退出游戏
	 * */
	public void ExitSDK() {
		Handler u3dHandler = new Handler(Looper.getMainLooper());
		u3dHandler.post(new Runnable() {
			@Override
			public void run() {
				// Only the Exit button acts: it logs out of Facebook, then sends CBExit. Return
				// Game just closes the dialog.
				new AlertDialog.Builder(UnityPlayer.currentActivity).setTitle("Exit Game").setMessage("Are you sure!")
						.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								R2FacebookApi.doFacebookLogout(UnityPlayer.currentActivity);
								Connector.unity3dSendMessageToMain("CBExit", null);
							}
						}).setNegativeButton("Return Game", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).create().show();
			}
		});

		// Logged as soon as the dialog is posted, before the user chooses.
		Log.d(TAG, "ExitSDK...");
	}
	
	/**
	 * 游戏重启
	 * */
	public void RestartGame(){
		Handler u3dHandler = new Handler(Looper.getMainLooper());
		u3dHandler.post(new Runnable() {
			@Override
			public void run() {
				// Schedules the app's launch intent through AlarmManager one millisecond ahead,
				// then ends the process with System.exit(2). The system holds the alarm, so it
				// starts the app again after the process has exited.
				Intent mStartActivity = UnityPlayer.currentActivity.getPackageManager().getLaunchIntentForPackage(UnityPlayer.currentActivity.getPackageName());  
				int mPendingIntentId = 10000;  
				PendingIntent mPendingIntent = PendingIntent.getActivity(UnityPlayer.currentActivity, mPendingIntentId, mStartActivity,  
				        PendingIntent.FLAG_IMMUTABLE);  
				AlarmManager mgr = (AlarmManager)UnityPlayer.currentActivity.getSystemService(UnityPlayer.currentActivity.ALARM_SERVICE);  
				// An RTC alarm does not wake a sleeping device, so the relaunch fires when the
				// alarm is next delivered.
				mgr.set(AlarmManager.RTC, System.currentTimeMillis()+1, mPendingIntent);  
				System.exit(2);
			}
		});
	}
}
