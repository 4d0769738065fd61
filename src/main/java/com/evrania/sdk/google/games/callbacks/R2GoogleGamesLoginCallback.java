/*
 * Receives the outcome of a Google Games login: an account result on success, an
 * R2GoogleGamesLoginError on failure, or a cancel.
 */
package com.evrania.sdk.google.games.callbacks;

import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginError;
import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginResult;

/**
 * google 登陆回调接口
 */
public interface R2GoogleGamesLoginCallback {

	void onSuccess(R2GoogleGamesLoginResult result);

	void onError(R2GoogleGamesLoginError error);

	void onCancel();

}
