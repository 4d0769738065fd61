package com.evrania.gm.utils;

import android.content.Context;

import com.evrania.sdk.support.SdkConfig;

/**
 * Reads the GM settings from the application's meta-data in the manifest; an absent one gives "".
 */
public class GMMetadataHelper {

	private static final String GM_FAQ_URL = "r2_gm_faq_url";

	public static String getGameId(Context ctx) {
		return SdkConfig.getGameId(ctx);
	}

	public static String get_gm_faq_url(Context ctx) {
		// The lookup finds only a meta-data entry named r2_gm_faq_url.
		return SdkConfig.getMetaData(ctx, GM_FAQ_URL);
	}
}
