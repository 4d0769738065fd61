/*
 * Takes one snapshot of device identifiers, display metrics and the app package in the
 * constructor, using DeviceUtils for nearly every value, then turns them into a flat JSONObject
 * for requests. buildJson writes each field under a fixed key and leaves out empty strings and
 * non-positive numbers, so a reader must treat every key as optional. Nothing changes the fields
 * after construction, so a later change such as a new network type shows up only in a new
 * instance.
 */
package com.evrania.sdk.entity;

import android.content.Context;

import com.evrania.sdk.common.support.DeviceUtils;
import com.evrania.sdk.support.StringUtils;
import com.evrania.sdk.json.JsonSerializable;

import org.json.JSONObject;

public class DeviceProfile implements JsonSerializable {

    /**
     * These are the keys sent on the wire, and several differ from the field they carry, such as
     * device_id for imei and brand for phoneModel. Match on these strings, not on field names,
     * when keeping both ends in step.
     */
    private static final String DEVICE_ID_KEY = "device_id";
    private static final String MAC_ADDRESS_KEY = "macAddress";
    private static final String BRAND_KEY = "brand";
    private static final String VERSION_KEY = "version";
    private static final String LOCALE_LANGUAGE_KEY = "localeLanguage";
    private static final String IMSI_KEY = "IMSI";
    private static final String ICCID_KEY = "ICCID";
    private static final String ANDROID_ID_KEY = "androidId";
    private static final String PACKAGE_NAME_KEY = "packageName";
    private static final String ACTIVE_NETWORK_INFO_KEY = "activeNetworkInfo";
    private static final String PIXELS_IN_WIDTH_KEY = "pixelsInWidth";
    private static final String PIXELS_IN_HEIGHT_KEY = "pixelsInHeight";
    private static final String PIXELS_PER_DOT_KEY = "pixelsPerDot";

    /**
     * The constructor always overwrites these defaults. buildJson uses the same empty and zero
     * values to mean "not known", so a getter that returns them keeps its key out of the output.
     */
    private String imei = "";
    private String macAddress = "";
    private String phoneModel = "";
    private String osVersion = "";
    private String localeLanguage = "";
    private String imsi = "";
    private String iccid = "";
    private String androidId = "";
    private String packageName = "";
    private String activeNetworkInfo = "";
    private int pixelsInWidth = 0;
    private int pixelsInHeight = 0;
    private int pixelsPerDot = 0;

    /**
     * Each value is read once, in field order. None of the calls is wrapped, so a getter that
     * throws makes the whole constructor fail.
     */
    public DeviceProfile(Context context) {
        super();
        this.imei = DeviceUtils.getImei(context);
        this.macAddress = DeviceUtils.getUniqueKey(context);
        this.phoneModel = DeviceUtils.getModel();
        this.osVersion = DeviceUtils.getOsVersion();
        this.localeLanguage = DeviceUtils.getLocale(context);
        this.imsi = DeviceUtils.getImsi(context);
        this.iccid = DeviceUtils.getSimSerialNumber(context);
        this.androidId = DeviceUtils.getAndroidId(context);
        // This is the one value read straight from the Context instead of through DeviceUtils.
        this.packageName = context.getPackageName();
        this.activeNetworkInfo = DeviceUtils.getNetworkType(context);
        this.pixelsInWidth = DeviceUtils.getScreenWidth(context);
        this.pixelsInHeight = DeviceUtils.getScreenHeight(context);
        this.pixelsPerDot = DeviceUtils.getScreenDensityDpi(context);
    }

    @Override
    public void parseJson(JSONObject json) {
    }

    /**
     * Builds a new JSONObject on each call. Every put has its own try, so a failure on one key is
     * printed and skipped while the remaining keys are still written.
     */
    @Override
    public JSONObject buildJson() {
        JSONObject json = new JSONObject();
        try {
            // A string is added only when StringUtils.isNotEmpty passes. For example, an empty
            // imsi leaves the IMSI key out entirely instead of sending an empty value.
            if (StringUtils.isNotEmpty(this.imei)) {
                json.put(DEVICE_ID_KEY, this.imei);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (StringUtils.isNotEmpty(this.macAddress)) {
                json.put(MAC_ADDRESS_KEY, this.macAddress);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (StringUtils.isNotEmpty(this.phoneModel)) {
                json.put(BRAND_KEY, this.phoneModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (StringUtils.isNotEmpty(this.osVersion)) {
                json.put(VERSION_KEY, this.osVersion);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (StringUtils.isNotEmpty(this.localeLanguage)) {
                json.put(LOCALE_LANGUAGE_KEY, this.localeLanguage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (StringUtils.isNotEmpty(this.imsi)) {
                json.put(IMSI_KEY, this.imsi);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (StringUtils.isNotEmpty(this.iccid)) {
                json.put(ICCID_KEY, this.iccid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (StringUtils.isNotEmpty(this.packageName)) {
                json.put(PACKAGE_NAME_KEY, this.packageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (StringUtils.isNotEmpty(this.androidId)) {
                json.put(ANDROID_ID_KEY, this.androidId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (StringUtils.isNotEmpty(this.activeNetworkInfo)) {
                json.put(ACTIVE_NETWORK_INFO_KEY, this.activeNetworkInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Numbers are present only when greater than zero. A width of 1080 is written, while 0
            // or a negative value from DeviceUtils drops the key.
            if (this.pixelsInWidth > 0) {
                json.put(PIXELS_IN_WIDTH_KEY, this.pixelsInWidth);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (this.pixelsInHeight > 0) {
                json.put(PIXELS_IN_HEIGHT_KEY, this.pixelsInHeight);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (this.pixelsPerDot > 0) {
                json.put(PIXELS_PER_DOT_KEY, this.pixelsPerDot);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String getMyJsonName() {
        return null;
    }

    /**
     * Debug text showing each field's raw value, empty ones included. packageName is the only
     * field it leaves out.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("DeviceInfo [IMEI=");
        builder.append(this.imei);
        builder.append(", macAddress=");
        builder.append(this.macAddress);
        builder.append(", phoneModel=");
        builder.append(this.phoneModel);
        builder.append(", osVersion=");
        builder.append(this.osVersion);
        builder.append(", localeLanguage=");
        builder.append(this.localeLanguage);
        builder.append(", IMSI=");
        builder.append(this.imsi);
        builder.append(", ICCID=");
        builder.append(this.iccid);
        builder.append(", androidId=");
        builder.append(this.androidId);
        builder.append(", activeNetworkInfo=");
        builder.append(this.activeNetworkInfo);
        builder.append(", pixelsInWidth=");
        builder.append(this.pixelsInWidth);
        builder.append(", pixelsInHeight=");
        builder.append(this.pixelsInHeight);
        builder.append(", pixelsPerDot=");
        builder.append(this.pixelsPerDot);
        builder.append("]");
        return builder.toString();
    }
}
