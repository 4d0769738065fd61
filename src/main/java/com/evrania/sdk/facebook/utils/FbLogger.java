package com.evrania.sdk.facebook.utils;

import android.util.Log;

/**
 * Log output of the Facebook module, under one tag.
 */
public class FbLogger {

	private static final String TAG = "FbSDK";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	/**
	 * The callbacks log every outcome here at error level, including success.
	 */
	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
