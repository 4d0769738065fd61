/*
 * Reads device, telephony, display, package and locale facts from Android system services and
 * static build fields, and derives an activation flag by hashing several identifiers.
 * computeActivationFlag combines getImei, getModel and getAndroidId, and getInstance lazily builds
 * one shared DeviceProfile. Two pieces of static state exist: the cached profile and the timestamp
 * used by isIntervalElapsed. The telephony helpers turn missing identifiers into null or an empty
 * string instead of throwing. The display, package-name and Android ID lookups dereference the
 * context directly and so need a non-null one.
 */
package com.evrania.sdk.common.support;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.evrania.sdk.entity.DeviceProfile;
import com.evrania.sdk.support.DigestUtil;
import com.evrania.sdk.support.KeyUtil;
import com.evrania.sdk.support.LogUtil;
import com.evrania.sdk.support.NetworkUtil;
import com.evrania.sdk.support.StringUtils;
import com.evrania.sdk.support.UuidUtil;

import java.util.Locale;

public class DeviceUtils {

    /**
     * Lazily created shared profile. It is volatile so the unlocked first null check in
     * getInstance sees a fully built object.
     */
    private static volatile DeviceProfile instance = null;

    /**
     * Time in milliseconds of the last isIntervalElapsed call that returned true. It starts at 0,
     * so the first call passes whenever the clock reads more than 2000.
     */
    private static long lastCallTime = 0L;
    
    /**
     * Double-checked locking. The outer check skips the lock once the profile exists, and the
     * inner check under the class lock stops two racing first calls from building two profiles.
     * The profile is built from the context of the first call, and later contexts are ignored.
     */
    public static DeviceProfile getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceUtils.class) {
                if (instance == null) {
                    instance = new DeviceProfile(context);
                }
            }
        }
        return instance;
    }
    
    /**
     * 获取手机型号
     * 
     * @return 手机型号
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 获取系统版本号，如 4.3
     * 
     * @return 系统版本号
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
    
    /**
     * 计算激活标识
     * 
     * @param context
     *            上下文
     * @return 激活标识
     */
    public static String computeActivationFlag(Context context) {
        // Each source's null or empty value becomes "" so the concatenation never contains the
        // text "null". Example: IMEI "12345678901234", model "Model X" and Android ID "a1b2" give
        // "12345678901234Model Xa1b2". Spaces are then removed, giving "12345678901234ModelXa1b2",
        // and its lowercase 32-character MD5 hex is returned.
        String imei = getImei(context);
        imei = (StringUtils.isEmpty(imei) ? "" : imei);
        LogUtil.debug("R2DeviceId(IMEI)=" + imei);
        String phoneModel = getModel();
        phoneModel = (StringUtils.isEmpty(phoneModel) ? "" : phoneModel);
        LogUtil.debug("R2DeviceId(phoneModel)=" + phoneModel);
        String androidId = getAndroidId(context);
        androidId = (StringUtils.isEmpty(androidId) ? "" : androidId);
        LogUtil.debug("R2DeviceId(androidId)=" + androidId);
        String s = imei + phoneModel + androidId;
        // If all three parts are empty, md5Hex would return null for the empty string, so a random
        // UUID is hashed instead. A flag built this way differs on each call.
        s = (s == null || "".equals(s) ? UuidUtil.generateUuid() : s);
        // Every space is stripped before hashing, so only the non-space characters affect the
        // digest.
        s = s.replace(" ", "");
        String activationFlag = DigestUtil.md5Hex(s);
        LogUtil.debug("Activation Flag=" + activationFlag);
        return activationFlag;
    }
    
    /**
     * 获取手机IMEI（International Mobile Equipment Identity），国际移动设备身份码
     * 
     * @param context
     *            上下文
     * @return 手机IMEI
     */
    public static String getImei(Context context) {
        // Returns null, not "", when the context or service is missing or the id is shorter than 8
        // characters. computeActivationFlag normalizes that null to "".
        String imei = null;
        if (context != null) {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String id = (telephonyManager != null ? telephonyManager.getDeviceId() : null);
            if (!StringUtils.isEmpty(id) && id.length() >= 8) {
                imei = id;
            }
        }
        return imei;
    }
    
    /**
     * 获取运营商提供的IMSI（International Mobile Subscriber Identification Number），国际移动用户识别码
     * 
     * @param context
     *            上下文
     * @return IMSI
     */
    public static String getImsi(Context context) {
        // Unlike getImei, every missing case returns "": a null context, no service, a null
        // subscriber id, or one shorter than 8 characters.
        String imsi = "";
        if (context == null) {
            imsi = "";
        } else {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            imsi = (telephonyManager != null ? telephonyManager.getSubscriberId() : "");
            if (imsi == null) {
                imsi = "";
            } else if (imsi.length() < 8) {
                imsi = "";
            }
        }
        return imsi;
    }
    
    /**
     * 获取SIM卡序列号
     * 
     * @param context
     *            上下文
     * @return SIM卡序列号
     */
    public static String getSimSerialNumber(Context context) {
        // Returns "" for a null context, a missing service or a null serial. There is no
        // minimum-length check here, unlike getImei and getImsi.
        String simSerialNumber = "";
        if (context == null) {
            simSerialNumber = "";
        } else {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            simSerialNumber = (telephonyManager != null ? telephonyManager.getSimSerialNumber()
                    : "");
            if (simSerialNumber == null) {
                simSerialNumber = "";
            }
        }
        return simSerialNumber;
    }
    
    /**
     * 获取Android ID
     * 
     * @param context
     *            上下文
     * @return android id
     */
    public static String getAndroidId(Context context) {
        // Reads the secure Android ID setting, which can be null. The context must be non-null.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 获取屏幕宽度像素值
     * 
     * @param context
     * @return
     */
    public static int getScreenWidth(Context context) {
        // Queries the default display's metrics on every call. getScreenHeight and
        // getScreenDensityDpi repeat the same lookup and read a different field.
        WindowManager mWindowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 获取屏幕高度像素值
     * 
     * @param context
     * @return
     */
    public static int getScreenHeight(Context context) {
        WindowManager mWindowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * 获取屏幕dpi
     * 
     * @param context
     * @return
     */
    public static int getScreenDensityDpi(Context context) {
        WindowManager mWindowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        return dm.densityDpi;
    }
    
    /**
     * 获取外应用的包名
     * 
     * @return 外应用包名
     */
    public static String getPackageName(Context context) {
        String packageName = context.getPackageName();
        return packageName;
    }
    
    /**
     * 获取外应用的应用名称
     * 
     * @return 外应用应用名称
     */
    public static String getAppName(Context context) {
        // Any failure of the label lookup, such as the package info not being found, is printed
        // and becomes the empty string.
        String appName = "";
        PackageManager pm = context.getPackageManager();
        try {
            appName = (String) pm.getApplicationLabel(pm.getApplicationInfo(
                    context.getPackageName(), 0));
        } catch (Exception e) {
            e.printStackTrace();
            appName = "";
        }
        return appName;
    }
    
    /**
     * 获取外应用的版本名称
     * 
     * @return 外应用的版本名称
     */
    public static String getVersionName(Context context) {
        // Any exception while reading the package info is printed and gives "".
        String versionName = "";
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            versionName = "";
        }
        return versionName;
    }
    
    /**
     * 获取外应用的版本代码
     * 
     * @return 外应用的版本代码
     */
    public static int getVersionCode(Context context) {
        // -1 signals that the version code could not be read.
        int version = -1;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            version = pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            version = -1;
        }
        return version;
    }
    
    /**
     * 获取当前应用区域信息
     * 
     * @return 当前应用区域信息
     */
    public static String getLocale(Context context) {
        // Uses the resource configuration's locale upper-cased, so en_US becomes "EN_US". The
        // Locale.getDefault() branch runs only when that string is empty. An exception before
        // assignment leaves the result at "".
        String locale = "";
        try {
            Configuration config = context.getResources().getConfiguration();
            locale = config.locale.toString().toUpperCase(Locale.US);
            if (locale == null || "".equals(locale)) {
                String language = Locale.getDefault().getLanguage(); 
                String country = Locale.getDefault().getCountry(); 
                locale = language + "_" + country;
                locale = locale.toUpperCase(Locale.US);
            }
            if (locale == null || "".equals(locale)) {
                locale = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return locale;
    }
    
    /**
     * 获取网络类型
     * 
     * @return 网络类型
     */
    public static String getNetworkType(Context context) {
        // A name "X" becomes "wifi_X" on Wi-Fi and stays "X" otherwise. A null or empty name gives
        // "unknown" without checking Wi-Fi.
        String netkey = NetworkUtil.getNetworkName(context);
        if (netkey == null || "".equals(netkey)) {
            netkey = "unknown";
        } else if (NetworkUtil.isWifi(context)) {
            netkey = "wifi" + "_" + netkey;
        }
        return netkey;
    }
    
    /**
     * 判断设备是否可以拨打电话
     * 
     * @param context
     *            上下文
     * @return true表示可以拨打电话，false表示不能拨打电话
     */
    public static boolean hasPhone(Context context) {
        // Returns true when a telephony service exists and reports any phone type other than
        // PHONE_TYPE_NONE. No service means false.
        boolean hasCall = false;
        TelephonyManager telManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (telManager != null) {
            hasCall = telManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE ? false : true;
        }
        return hasCall;
    }
    
    /**
     * 获取设备调用的时间间隔
     * 
     * @return true表示与上次调用的时间间隔已经超过2秒，false则表示时间间隔还没有超过2秒
     */
    public static boolean isIntervalElapsed() {
        // Rate limiter with a 2000 ms window. Calls at 10000 and 11500 return true and then false,
        // and a call at 12001 returns true again. Only a true result moves lastCallTime, so the
        // false call does not restart the window.
        boolean elapsed = false;
        long now = System.currentTimeMillis();
        if (now - lastCallTime > 2000) {
            elapsed = true;
            lastCallTime = now;
        }
        return elapsed;
    }
    
    /**
     * 获取唯一KEY
     * 
     * @return KEY
     */
    public static String getUniqueKey(Context context) {
        // Delegates to KeyUtil.getUniqueKey with the same context.
        return KeyUtil.getUniqueKey(context);
    }
    
}
