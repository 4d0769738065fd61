/*
 * Gives a device key: the Wi-Fi MAC address when available, otherwise a UUID kept in a private app
 * file so that later calls return the same value.
 */
package com.evrania.sdk.support;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 设备唯一KEY工具类
 */
public class KeyUtil {

    /**
     * File name for the stored UUID, derived from a fixed string.
     */
    private static final String KEY_SAVE_NAME = DigestUtil.md5Hex("r2uniquekeysavename");

    /**
     * 获取设备唯一KEY：WIFI的MAC地址；取不到时为保存在应用文件中的UUID
     * 
     * @return KEY
     */
    public static String getUniqueKey(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = (wifiManager != null ? wifiManager.getConnectionInfo() : null);
        String key = (info != null ? info.getMacAddress() : null);
        if (StringUtils.isEmpty(key)) {
            key = AppFileStore.read(context, KEY_SAVE_NAME);
            if (StringUtils.isEmpty(key)) {
                key = UuidUtil.generateUuid();
                // If saving fails, the next call finds no file and makes a new UUID.
                AppFileStore.save(context, KEY_SAVE_NAME, key);
            }
        }
        return key;
    }

}
