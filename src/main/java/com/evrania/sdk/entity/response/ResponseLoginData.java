/*
 * Login reply that adds the fields of the "data" object to the base code and message. R2SDK caches
 * getR2Uid and getSign after a successful login.
 */
package com.evrania.sdk.entity.response;

import org.json.JSONObject;

/**
 * 登录应答：R2 uid、时间戳、签名，以及账号绑定的Facebook uid（未绑定为""）
 */
public class ResponseLoginData extends ResponseData {

    private static final String UID_KEY = "uid";
    private static final String TIMESTAMP_KEY = "timestamp";
    private static final String SIGN_KEY = "sign";
    private static final String FB_UID_KEY = "fb_uid";

    private String r2Uid = "";
    private String timestamp = "";
    private String sign = "";
    private String fbUid = "";

    public String getR2Uid() {
        return r2Uid;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public String getFBUid() {
        return fbUid;
    }

    /**
     * The code and message are read first, so they are set even when "data" is missing.
     */
    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        JSONObject data = json.optJSONObject(DATA_KEY);
        // Without a "data" object, for example on a refused login, all four fields stay ""; absent
        // keys inside "data" also read as "".
        if (data != null) {
            this.r2Uid = data.optString(UID_KEY);
            this.timestamp = data.optString(TIMESTAMP_KEY);
            this.sign = data.optString(SIGN_KEY);
            this.fbUid = data.optString(FB_UID_KEY);
        }
    }

}
