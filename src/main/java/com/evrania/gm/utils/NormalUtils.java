package com.evrania.gm.utils;

import com.evrania.sdk.common.support.DeviceUtils;

/**
 * Click debounce and string checks for the GM screens.
 */
public class NormalUtils {

	/**
	 * True when more than 2 s have passed since the last accepted call.
	 */
	public static boolean canDoing() {
		// Shares the one timestamp in DeviceUtils, so every caller of isIntervalElapsed moves the
		// same 2 s window.
		return DeviceUtils.isIntervalElapsed();
	}

	public static boolean isStringNullOrEmpty(String str) {
		return GMChecker.isStringNullOrEmpty(str);
	}
}
