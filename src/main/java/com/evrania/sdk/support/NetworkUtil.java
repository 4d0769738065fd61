/*
 * Describes the active network through ConnectivityManager: its name and whether it is Wi-Fi.
 */
package com.evrania.sdk.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络工具类
 */
public class NetworkUtil {

    /**
     * Returns null when the connectivity service is missing or no network is active; both public
     * methods treat that case as no network.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return (manager == null ? null : manager.getActiveNetworkInfo());
    }

    /**
     * 获取当前网络名称：WIFI的SSID或移动网络的APN，没有时为网络类型名
     * 
     * @return 网络名称，无网络时返回null
     */
    public static String getNetworkName(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null) {
            return null;
        }
        String name = info.getExtraInfo();
        // Extra info such as an SSID or APN is preferred; when it is null or empty, the type name,
        // for example WIFI or MOBILE, is used.
        return (StringUtils.isEmpty(name) ? info.getTypeName() : name);
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return (info != null && info.getType() == ConnectivityManager.TYPE_WIFI);
    }

}
