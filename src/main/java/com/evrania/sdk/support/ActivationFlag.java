/*
 * Persists an activation marker in two encrypted copies and starts the background sender. One copy
 * goes through AppFileStore and the other to a file at a StoragePaths path, written and read via
 * FileUtil. Reads try the app file first and fall back to the external file, and the copy that is
 * found is written back to the other location so both stay in step. Every save encrypts with the
 * shared CryptoManager, and every read decrypts.
 */
package com.evrania.sdk.support;

import android.content.Context;

import com.evrania.sdk.storage.StoragePaths;
import com.evrania.sdk.crypto.CryptoManager;

/**
 * 应用激活标识类
 */
public class ActivationFlag {

	/**
	 * 加密活动标识
	 * 
	 * @param flag
	 *            活动标识
	 * @return 加密后的活动标识
	 */
	private static String encrypt(String flag) {
		// Null or empty input maps to null instead of being encrypted.
		return ((flag == null || "".equals(flag)) ? null : CryptoManager.getInstance().encrypt(flag));
	}

	/**
	 * 解密活动标识
	 * 
	 * @param encryptedFlag
	 *            加密后的活动标识
	 * @return 活动标识
	 */
	private static String decrypt(String encryptedFlag) {
		return ((encryptedFlag == null || "".equals(encryptedFlag)) ? null : CryptoManager.getInstance().decrypt(encryptedFlag));
	}

	/**
	 * 保存活动标识到内置SD卡文件
	 * 
	 * @param context
	 *            上下文
	 * @param flag
	 *            活动标识
	 * @return 是否保存成功
	 */
	private static boolean saveToSdcard(Context context, String flag) {
		// Empty flags are not written. A failure in encryption, path lookup or writing is printed
		// and reported as false.
		boolean result = false;
		if (StringUtils.isNotEmpty(flag)) {
			try {
				LogUtil.debug("save the activation flag in the built-in sdcard file");
				flag = encrypt(flag);
				String fullPath = StoragePaths.getActivationFlagPath(context);
				result = FileUtil.writeString(flag, fullPath);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 保存活动标识到应用文件
	 * 
	 * @param context
	 *            上下文
	 * @param flag
	 *            活动标识
	 * @return 是否保存成功
	 */
	private static boolean saveToAppFile(Context context, String flag) {
		boolean result = false;
		if (StringUtils.isNotEmpty(flag)) {
			LogUtil.debug("save the activation flag in the app file");
			flag = encrypt(flag);
			String saveName = StoragePaths.getActivationFlagSaveName();
			result = AppFileStore.save(context, saveName, flag);
		}
		return result;
	}

	/**
	 * 从应用文件中读取活动标识
	 * 
	 * @return 活动标识
	 */
	private static String readFromAppFile(Context context) {
		String flag = null;
		String saveName = StoragePaths.getActivationFlagSaveName();
		flag = AppFileStore.read(context, saveName);
		// decrypt passes a null or empty stored value through as null, so a missing app file reads
		// as null.
		flag = decrypt(flag);
		return flag;
	}

	/**
	 * 从内置SD卡的文件中读取活动标识
	 * 
	 * @return 活动标识
	 */
	private static String readFromSdcard(Context context) {
		String flag = null;
		try {
			String fullPath = StoragePaths.getActivationFlagPath(context);
			flag = FileUtil.readString(fullPath);
			if (!(flag == null || "".equals(flag))) {
				flag = decrypt(flag);
			}
		} catch (Exception e) {
			// Any failure in path lookup, reading or decrypting is printed rather than thrown.
			e.printStackTrace();
		}

		return flag;
	}

	/**
	 * 保存活动标识
	 * 
	 * @param flag
	 *            活动标识
	 */
	static void saveActivationFlag(Context context, String flag) {
		// The two saves are attempted independently, so one failing does not stop the other. The
		// caller gets no result.
		LogUtil.debug("saveActivationFlag() called");
		if (ActivationFlag.saveToAppFile(context, flag)) {
			LogUtil.debug("ActivationFlag is saved in the app file");
		}
		if (ActivationFlag.saveToSdcard(context, flag)) {
			LogUtil.debug("ActivationFlag is saved in the built-in sdcard file");
		}
	}

	/**
	 * 获取活动标识，尝试顺序为：先尝试从应用文件中读取，再从内置SD卡的文件中读取
	 * 
	 * @return 活动标识
	 */
	static String getActivationFlag(Context context) {
		LogUtil.debug("getActivationFlag() called");
		String flag = null;

		try {
			// On an external-file hit, the app-file copy is restored. On an app-file hit, the
			// external copy is refreshed. Any exception makes the result null.
			flag = ActivationFlag.readFromAppFile(context);
			if ((flag == null || "".equals(flag))) {
				LogUtil.debug("cannot find the activation flag in the app file");
				flag = ActivationFlag.readFromSdcard(context);
				if (flag == null || "".equals(flag)) {
					LogUtil.debug("cannot find the activation flag in the built-in sdcard file");
				} else {
					LogUtil.debug("find the activation flag in the built-in sdcard file");
                    ActivationFlag.saveToAppFile(context, flag);
				}
			} else {
				LogUtil.debug("find the activation flag in the app file");
				// 同时保存到SD卡
                ActivationFlag.saveToSdcard(context, flag);
			}
		} catch (Exception e) {
			e.printStackTrace();
			flag = null;
		}
		return flag;
	}

	/**
	 * 发送激活标识到服务器，如果需要的话
	 * 
	 * @param context
	 *            上下文
	 */
	public static void sendIfNeeded(Context context) {
		// A null context starts nothing. Otherwise each call starts its own ActivationFlagSender
		// thread and returns at once.
		if (context != null) {
		    new ActivationFlagSender(context).start();
		}
	}

}
