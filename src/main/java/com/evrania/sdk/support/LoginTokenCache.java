/*
 * Stores the login token in two encrypted copies, one through AppFileStore and one in a file at
 * StoragePaths.getTokenPath via FileUtil. Each copy is encrypted separately with CryptoManager.
 * saveLoginToken writes both. getLoginToken reads the app copy first, falls back to the file, and
 * saves whatever it finds back to both so they stay in step. Callers get null when no token is
 * stored or reading fails.
 */
package com.evrania.sdk.support;

import android.content.Context;

import com.evrania.sdk.storage.StoragePaths;
import com.evrania.sdk.crypto.CryptoManager;

/**
 * Token缓存类
 */
public class LoginTokenCache {

    /**
     * 加密Token
     * 
     * @param token
     *            Token
     * @return 加密后的Token
     */
    private static String encrypt(String token) {
        // Null or empty tokens map to null without calling CryptoManager.
        return ((token == null || "".equals(token)) ? null : CryptoManager.getInstance().encrypt(token));
    }

    /**
     * 解密Token
     * 
     * @param encryptedToken
     *            加密后的Token
     * @return Token
     */
    private static String decrypt(String encryptedToken) {
        return ((encryptedToken == null || "".equals(encryptedToken)) ? null : CryptoManager
                .getInstance().decrypt(encryptedToken));
    }

    /**
     * 保存Token到应用文件
     * 
     * @param context
     *            上下文
     * @param token
     *            Token
     * @return 是否保存成功
     */
    private static boolean saveTokenToAppFile(Context context, String token) {
        // Takes the plain token and encrypts it here. Empty tokens are not saved and give false.
        boolean result = false;
        if (StringUtils.isNotEmpty(token)) {
            token = encrypt(token);
            String saveName = StoragePaths.getTokenSaveName();
            result = AppFileStore.save(context, saveName, token);
        }
        return result;
    }

    /**
     * 从应用文件中读取Token
     * 
     * @param context
     *            上下文
     * @return Token
     */
    private static String readTokenFromAppFile(Context context) {
        String token;
        String saveName = StoragePaths.getTokenSaveName();
        token = AppFileStore.read(context, saveName);
        // A missing app file reads as null, and decrypt passes that null through.
        token = decrypt(token);
        return token;
    }

    /**
     * 保存Token到应用私有目录rt下的文件
     * 
     * @param context
     *            上下文
     * @param token
     *            Token
     * @return 是否保存成功
     */
    private static boolean saveTokenToRtFile(Context context, String token) {
        // Takes the plain token and encrypts it. Failures in encryption, path lookup or writing
        // are printed and give false.
        boolean result = false;
        if (StringUtils.isNotEmpty(token)) {
            try {
                token = encrypt(token);
                String fullPath = StoragePaths.getTokenPath(context);
                result = FileUtil.writeString(token, fullPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 从应用私有目录rt下的文件中读取Token
     * 
     * @param context
     *            上下文
     * @return token
     */
    private static String readTokenFromRtFile(Context context) {
        String token = null;
        try {
            String fullPath = StoragePaths.getTokenPath(context);
            // readString returns null when storage is unmounted or the file is missing or empty.
            // Only a non-empty value is decrypted.
            token = FileUtil.readString(fullPath);
            if (!(token == null || "".equals(token))) {
                token = decrypt(token);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return token;
    }

    /**
     * 保存token
     * 
     * @param context
     *            上下文
     * @param token
     *            token值
     */
    private static void writeTokenToStorage(Context context, String token) {
        // Each save is attempted independently, so the file copy is still written if the app-file
        // save fails. The log text names saveLoginToken, its only caller.
        LogUtil.debug("saveLoginToken() called");
        if (LoginTokenCache.saveTokenToAppFile(context, token)) {
            LogUtil.debug("login token is saved in the app file");
        }
        if (LoginTokenCache.saveTokenToRtFile(context, token)) {
            LogUtil.debug("login token is saved in the private rt file");
        }
    }

    /**
     * 保存Token，这里的Token是用户登录后的Token
     * 
     * @param context
     *            上下文
     * @param token
     *            Token
     */
    public static void saveLoginToken(Context context, String token) {
        // A null context or empty token is ignored silently.
        if (context != null) {
            if (!StringUtils.isEmpty(token)) {
                // 同时保存到应用文件和rt目录下的文件
                writeTokenToStorage(context, token);
            }
        }
    }

    /**
     * 获取Token，现在的Token是用户登录后的Token，尝试顺序为：先尝试从应用文件中读取，再从rt目录下的文件中读取
     * 
     * @param context
     *            上下文
     * @return Token
     */
    public static String getLoginToken(Context context) {
        // Example: with no app copy but a file copy, the fallback returns the decrypted token, and
        // the save below recreates the app copy. Any exception gives null.
        LogUtil.debug("getLoginToken() called");
        String token = null;
        try {
            token = readTokenFromAppFile(context);
            if ((token == null || "".equals(token))) {
                LogUtil.debug("cannot find login token in the app file");
                token = readTokenFromRtFile(context);
                if (token == null || "".equals(token)) {
                    LogUtil.debug("cannot find login token in the private rt file");
                } else {
                    LogUtil.debug("find login token in the private rt file");
                }
            } else {
                LogUtil.debug("find login token in the app file");
            }
        } catch (Exception e) {
            e.printStackTrace();
            token = null;
        }

        // Because the token is written back after every successful read, each call re-encrypts and
        // rewrites both copies.
        if (!(token == null || "".equals(token))) {
            // 同时保存到应用文件和rt目录下的文件
            saveLoginToken(context, token);
        }

        return token;
    }

}
