package com.evrania.gm.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the GM settings from the application's meta-data in the manifest.
 */
public class GMMetadataHelper {

	private static final String GAME_ID = "r2_game_id";
	private static final String GM_FAQ_URL = "r2_gm_faq_url";

	public static String getGameId(Context ctx) {
		return getMetaData(ctx, GAME_ID);
	}

	public static String get_gm_faq_url(Context ctx) {
		return getMetaData(ctx, GM_FAQ_URL);
	}

	/**
	 * A numeric value comes back as a number, so it is turned into a string; an absent key gives
	 * null.
	 */
	private static String getMetaData(Context ctx, String key) {
		try {
			Bundle metaData = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			if (metaData != null && metaData.get(key) != null) {
				return String.valueOf(metaData.get(key));
			}
		} catch (Exception e) {
			GMLogger.e("cannot read the meta-data " + key);
		}
		return null;
	}
}
