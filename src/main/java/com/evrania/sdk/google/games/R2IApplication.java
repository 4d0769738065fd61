package com.evrania.sdk.google.games;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * 游戏的 Application 实现此接口，以接收 google 登陆成功后的 GoogleApiClient
 */
public interface R2IApplication {

	void setGoogleApiClient(GoogleApiClient googleApiClient);

}
