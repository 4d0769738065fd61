package com.evrania.gm.utils;

import android.util.Log;

/**
 * Log output of the GM screens; without a tag the messages go under "r2_sdk".
 */
public class GMLogger {

	private static final String TAG = "r2_sdk";

	/**
	 * The one-argument forms of i and e both use the shared tag.
	 */
	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
