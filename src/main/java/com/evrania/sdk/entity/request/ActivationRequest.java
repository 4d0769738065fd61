/*
 * Request that adds the device's activation flag under "flag" to the inherited json.
 */
package com.evrania.sdk.entity.request;

import android.content.Context;

import org.json.JSONException;

/**
 * 激活请求
 */
public class ActivationRequest extends BaseRequest {
    private static final String FLAG_KEY = "flag";

    private String flag = "";

    public ActivationRequest(Context context, String flag) {
        super(context);
        this.flag = flag;
    }

    /**
     * Writes into the inherited json object; a JSONException is only printed, so the request then
     * goes out without the flag.
     */
    @Override
    public void addExtraFields() {
        try {
            this.json.put(FLAG_KEY, this.flag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
