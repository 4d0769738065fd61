/*
 * Base for SDK requests. The constructor fills one shared JSONObject with the common fields (os,
 * game id, channel, device profile, platform and sdk version), and subclasses add their own keys
 * through addExtraFields. The body comes out plain through toString or encrypted by CryptoManager
 * through toEncryptedString. Both run addExtraFields only after construction has finished, so
 * fields a subclass sets in its own constructor are already in place.
 */
package com.evrania.sdk.entity.request;

import android.content.Context;

import com.evrania.sdk.common.support.DeviceUtils;
import com.evrania.sdk.support.SdkConfig;
import com.evrania.sdk.support.StringUtils;
import com.evrania.sdk.crypto.CryptoManager;
import com.evrania.sdk.entity.DeviceProfile;
import com.evrania.sdk.storage.SdkVersion;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequest {
    private static final String GAME_ID_KEY = "gameid";
    private static final String CHANNEL_KEY = "channel";
    private static final String OS_KEY = "os";
    private static final String DEVICE_KEY = "device";
    private static final String PLATFORM_KEY = "platform";
    private static final String SDK_VERSION_KEY = "sdk_version";

    private String gameId = "";
    private String channel = "";
    private String os = "";
    private DeviceProfile deviceInfo = null;
    /**
     * putPlatform replaces this default with whatever SdkConfig returns. If that result is empty,
     * the platform key is left out instead of falling back to this value.
     */
    private String platform = "googleplay";
    private String sdkVersion = "";
    private Context context = null;
    /**
     * Public so that subclasses can write their extra keys straight into it.
     */
    public JSONObject json = null;

    /**
     * Runs on every toString and toEncryptedString call, so it may run several times for one
     * object. JSONObject.put replaces the value of an existing key, so putting the same keys again
     * still leaves one entry each.
     */
    public abstract void addExtraFields();

    public String toEncryptedString() {
        addExtraFields();
        String encryptdStr = CryptoManager.getInstance().encrypt(this.json.toString());

        return encryptdStr;
    }

    @Override
    public String toString() {
        addExtraFields();
        return this.json.toString();
    }

    /**
     * Fields are added in this fixed order. os and sdk_version are always written, while game id,
     * channel, platform and device are left out when empty or null.
     */
    public BaseRequest(Context context) {
        this.context = context;
        this.json = new JSONObject();
        putOs();
        putGameId();
        putChannel();
        putDevice();
        putPlatform();
        putSdkVersion();

    }

    private void putPlatform() {
        this.platform = SdkConfig.getPlatform(this.context);
        try {
            if (StringUtils.isNotEmpty(this.platform)) {
                this.json.put(PLATFORM_KEY, this.platform);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void putSdkVersion() {
        this.sdkVersion = SdkVersion.VERSION_NAME;
        try {
            this.json.put(SDK_VERSION_KEY, sdkVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void putOs() {
        this.os = "android";
        try {
            this.json.put(OS_KEY, this.os);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void putGameId() {
        this.gameId = SdkConfig.getGameId(this.context);
        try {
            if (StringUtils.isNotEmpty(this.gameId)) {
                this.json.put(GAME_ID_KEY, this.gameId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void putChannel() {
        this.channel = SdkConfig.getChannel(this.context);
        try {
            if (StringUtils.isNotEmpty(this.channel)) {
                this.json.put(CHANNEL_KEY, this.channel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void putDevice() {
        this.deviceInfo = DeviceUtils.getInstance(this.context);
        try {
            if (null != this.deviceInfo) {
                // The profile from DeviceUtils is nested as its own object under the device key.
                this.json.put(DEVICE_KEY, this.deviceInfo.buildJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
