/*
 * Keeps the last login account in two encrypted copies, one via AppFileStore and one in a file
 * through FileUtil, using the shared CryptoManager. saveLoginAccount encrypts once and hands the
 * same ciphertext to both private savers, which expect encrypted text. Reading tries the app copy
 * and then the external file. Any account found is saved again to both places.
 */
package com.evrania.sdk.support;

import android.content.Context;

import com.evrania.sdk.storage.StoragePaths;
import com.evrania.sdk.crypto.CryptoManager;

/**
 * 登录账号缓存类
 */
public class LoginAccountCache {
	
	/**
	 * 加密登录账号
	 * 
	 * @param account
	 *            登录账号
	 * @return 加密后的账号
	 */
	private static String encrypt(String account) {
		return ((account == null || "".equals(account)) ? null : CryptoManager.getInstance()
				.encrypt(account));
	}

	/**
	 * 解密登录账号
	 * 
	 * @param encryptedAccount
	 *            加密后的账号
	 * @return 登录账号
	 */
	private static String decrypt(String encryptedAccount) {
		return ((encryptedAccount == null || "".equals(encryptedAccount)) ? null : CryptoManager
				.getInstance().decrypt(encryptedAccount));
	}

	/**
	 * 保存登录账号到应用文件
	 * 
	 * @param context
	 *            上下文
	 * @param encryptedAccount
	 *            加密后的登录账号
	 * @return 是否成功保存账号
	 */
	private static boolean saveAccountToAppFile(Context context, String encryptedAccount) {
		// Takes already-encrypted text, so callers must encrypt first.
		String saveName = StoragePaths.getLastLoginAccountSaveName();
		return AppFileStore.save(context, saveName, encryptedAccount);
	}

	/**
	 * 保存登录账号到内置SD卡文件
	 * 
	 * @param context
	 *            上下文
	 * @param encryptedAccount
	 *            加密后的登录账号
	 * @return 是否成功保存账号
	 */
	private static boolean saveAccountToSdcard(Context context, String encryptedAccount) {
		// Same ciphertext as the app copy; writeString returns false for an empty value or path.
		String fullPath = StoragePaths.getLastLoginAccountPath(context);
		return FileUtil.writeString(encryptedAccount, fullPath);
	}

	/**
	 * 从应用文件中读取登录账号
	 * 
	 * @param context
	 *            上下文
	 * @return 登录账号
	 */
	private static String readAccountFromAppFile(Context context) {
		String account = null;
		String saveName = StoragePaths.getLastLoginAccountSaveName();
		account = AppFileStore.read(context, saveName);
		account = decrypt(account);
		return account;
	}

	/**
	 * 从内置SD卡的文件中读取登录账号
	 * 
	 * @param context
	 *            上下文
	 * @return 登录账号
	 */
	private static String readAccountFromSdcard(Context context) {
		// Exceptions from path lookup, reading or decrypting are swallowed without logging.
		String account = null;
		try {
			String fullPath = StoragePaths.getLastLoginAccountPath(context);
			account = FileUtil.readString(fullPath);
			if (!(account == null || "".equals(account))) {
				account = decrypt(account);
			}
		} catch (Exception e) {
		}
		return account;
	}

	/**
	 * 保存最后一个登录的账号
	 * 
	 * @param context
	 *            上下文
	 * @param account
	 *            登录账号
	 */
	public static void saveLoginAccount(Context context, String account) {
		// Does nothing for a null context or an empty account. Any exception in encryption or
		// saving is swallowed.
		if (context != null) {
			if (!StringUtils.isEmpty(account)) {
				try {
					account = encrypt(account);
					if (LoginAccountCache.saveAccountToAppFile(context, account)) {
						LogUtil.debug("login account is saved in the app file");
					}
					if (LoginAccountCache.saveAccountToSdcard(context, account)) {
						LogUtil.debug("login account is saved in the built-in sdcard file");
					}
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 获取最后一个登录的账号，尝试顺序为：先尝试从应用文件中读取，再从内置SD卡的文件中读取
	 * 
	 * @param context
	 *            上下文
	 * @return 最后一个登录的账号
	 */
	public static String getLastLoginAccount(Context context) {
		// Returns "" if reading throws. When both copies are simply absent, the result is null,
		// because both readers return null.
		String account = "";
		try {
			account = readAccountFromAppFile(context);
			if (account == null || "".equals(account)) {
				LogUtil.debug("cannot find last login account in the app file");
				account = readAccountFromSdcard(context);
				if (account == null || "".equals(account)) {
					LogUtil.debug("cannot find last login account in the built-in sdcard file");
				} else {
					LogUtil.debug("find last login account in the built-in sdcard file");
				}
			} else {
				LogUtil.debug("find last login account in the app file");
			}
		} catch (Exception e) {
			account = "";
		}

		// Re-saving after each successful read rewrites both copies, so a copy missing from one
		// location is restored from the other.
		if (!(account == null || "".equals(account))) {
			// 同时保存到应用和SD卡
			saveLoginAccount(context, account);
		}

		return account;
	}

}
