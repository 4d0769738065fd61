/*
 * Builds the file paths the SDK uses for stored data. Most sit under a fixed folder on shared
 * external storage, with a per-package folder for the last-login account and the activation flag,
 * while the token goes under the app's internal files directory. File names are MD5 hex digests of
 * fixed strings, so each name is the same on every call and across installs.
 */
package com.evrania.sdk.storage;

import android.content.Context;
import android.os.Environment;

import com.evrania.sdk.support.DigestUtil;

import java.io.File;

public final class StoragePaths {
    public static final String FLAG_OFF = "0";
    public static final String ACTIVATION_FLAG_SENT = "ActivationFlagIsSent";

    /**
     * Unlike the per-app paths below, this one has no package-name segment, so every app using
     * this code resolves it to the same directory.
     */
    public static String getSdkDirectory() {
        return Environment.getExternalStorageDirectory() + File.separator + "android/data/rt" + File.separator + "r2ac";
    }

    /**
     * The token's second copy stays in the app's private files, where no other app can read it.
     */
    public static String getTokenPath(Context mContext) {
        return mContext.getFilesDir() + File.separator + "rt" + File.separator + getTokenSaveName();
    }

    public static String getTokenSaveName() {
        return DigestUtil.md5Hex("r2tokensavename");
    }

    public static String getLastLoginAccountPath(Context mContext) {
        return Environment.getExternalStorageDirectory() + File.separator + "android/data/rt" + File.separator
                + mContext.getPackageName() + File.separator + getLastLoginAccountSaveName();
    }

    public static String getLastLoginAccountSaveName() {
        return DigestUtil.md5Hex("r2lastloginaccountsavename");
    }

    public static String getActivationFlagPath(Context mContext) {
        return Environment.getExternalStorageDirectory() + File.separator + "android/data/rt" + File.separator
                + mContext.getPackageName() + File.separator + getActivationFlagSaveName();
    }

    public static String getActivationFlagSaveName() {
        return DigestUtil.md5Hex("r2activationflagsavename");
    }
}
