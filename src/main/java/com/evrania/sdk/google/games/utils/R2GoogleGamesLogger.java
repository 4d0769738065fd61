/*
 * Writes info and error logs for the Google login module under the tag R2GoogleGames.
 */
package com.evrania.sdk.google.games.utils;

import android.util.Log;

/**
 * google 登陆模块的日志工具
 */
public class R2GoogleGamesLogger {

	private static final String TAG = "R2GoogleGames";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

}
