package com.evrania.gm.utils;

/**
 * String checks used by the GM screens.
 */
public class GMChecker {

	public static boolean isStringNullOrEmpty(String str) {
		return str == null || "".equals(str);
	}

	public static boolean isStringNotNullAndEmpty(String str) {
		// True exactly when str has at least one character; whitespace counts.
		return !isStringNullOrEmpty(str);
	}
}
