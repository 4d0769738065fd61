package com.evrania.gm.utils;

import android.os.Environment;
import android.util.Base64;

import com.evrania.sdk.support.FileUtil;

import java.io.File;

/**
 * Keeps the compressed images on the sd card until they are uploaded.
 */
public class GMFileSaver {

	/**
	 * @return the file's bytes in Base64, or null when it cannot be read
	 */
	public static String getImageAsBase64EncodedData(String path) {
		byte[] data = FileUtil.readBytes(path);
		// NO_WRAP keeps the Base64 text on one line with no line breaks.
		return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/**
	 * Saves the image under a new name in the sd card's GM folder.
	 * @return the saved file path, or null on failure
	 */
	public static String saveImageForUploadingToServerInSdCardFiles(byte[] data) {
		// The name comes from the current time in milliseconds, e.g. r2_gm_<millis>.jpg in the
		// r2gm folder.
		String path = Environment.getExternalStorageDirectory() + File.separator + "android/data/rt"
				+ File.separator + "r2gm" + File.separator + "r2_gm_" + System.currentTimeMillis() + ".jpg";
		return FileUtil.writeBytes(data, path) ? path : null;
	}
}
