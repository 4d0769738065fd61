/*
 * Reads SDK settings from the app's manifest meta-data; getPlatform, getGameId and getChannel each
 * look up one fixed key through getMetaData.
 */
package com.evrania.sdk.support;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * SDK配置：读取应用清单中的meta-data
 */
public class SdkConfig {

    private static final String PLATFORM_KEY = "r2_platform";
    private static final String GAME_ID_KEY = "r2_game_id";
    private static final String CHANNEL_KEY = "r2_channel";

    public static String getPlatform(Context context) {
        return getMetaData(context, PLATFORM_KEY);
    }

    public static String getGameId(Context context) {
        return getMetaData(context, GAME_ID_KEY);
    }

    public static String getChannel(Context context) {
        return getMetaData(context, CHANNEL_KEY);
    }

    /**
     * 读取meta-data，数字形式的值（如游戏ID）也以字符串返回
     * 
     * @return meta-data的值，没有时返回""
     */
    public static String getMetaData(Context context, String key) {
        String value = "";
        try {
            // The package manager is queried on every call; nothing is cached.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get(key) != null) {
                // String.valueOf turns a numeric meta-data value into text, so an integer 42 comes
                // back as "42".
                value = String.valueOf(metaData.get(key));
            }
        } catch (Exception e) {
            // A lookup failure is printed and, like a missing key or a missing bundle, leaves the
            // empty string as the result.
            e.printStackTrace();
        }
        return value;
    }

}
