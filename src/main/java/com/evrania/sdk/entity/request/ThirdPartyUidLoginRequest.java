/*
 * Login request that adds "third_uid" and "type" to the inherited json. R2SDK sends it to the
 * "login" action, with type "1" for Google.
 */
package com.evrania.sdk.entity.request;

import android.content.Context;

import org.json.JSONException;

/**
 * 第三方UID登录请求
 */
public class ThirdPartyUidLoginRequest extends BaseRequest {
    private static final String THIRD_UID_KEY = "third_uid";
    private static final String TYPE_KEY = "type";

    private String thirdUid = "";
    private String type = "";

    public ThirdPartyUidLoginRequest(Context context, String thirdUid, String type) {
        super(context);
        this.thirdUid = thirdUid;
        this.type = type;
    }

    /**
     * A JSONException is only printed, so the field from the failing put onward is left out.
     */
    @Override
    public void addExtraFields() {
        try {
            this.json.put(THIRD_UID_KEY, this.thirdUid);
            this.json.put(TYPE_KEY, this.type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
