/*
 * Request that links a third-party uid to an R2 account by adding "uid", "third_uid" and "type" to
 * the inherited json. R2SDK.bindThirdPartyUid sends it to the "bind" action.
 */
package com.evrania.sdk.entity.request;

import android.content.Context;

import org.json.JSONException;

/**
 * 绑定第三方UID请求
 */
public class BindThirdPartyUidRequest extends BaseRequest {
    private static final String UID_KEY = "uid";
    private static final String THIRD_UID_KEY = "third_uid";
    private static final String TYPE_KEY = "type";

    private String uid = "";
    private String thirdUid = "";
    private String type = "";

    public BindThirdPartyUidRequest(Context context, String uid, String thirdUid, String type) {
        super(context);
        this.uid = uid;
        this.thirdUid = thirdUid;
        this.type = type;
    }

    /**
     * The three puts run in order; if one throws, the keys after it are missing from the request,
     * since the exception is only printed.
     */
    @Override
    public void addExtraFields() {
        try {
            this.json.put(UID_KEY, this.uid);
            this.json.put(THIRD_UID_KEY, this.thirdUid);
            this.json.put(TYPE_KEY, this.type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
