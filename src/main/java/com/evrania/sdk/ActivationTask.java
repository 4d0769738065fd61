/*
 * Sends the activation flag to the SDK server synchronously on the calling thread. It reports the
 * outcome to an optional callback and then returns the raw answer, so callers can use either the
 * callback or the return value.
 */
package com.evrania.sdk;

import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.request.ActivationRequest;
import com.evrania.sdk.entity.response.ResponseData;

/**
 * 激活任务：把设备的激活标识发送给SDK服务器，在调用线程中执行
 */
public class ActivationTask {

    private Context context = null;
    private String flag = "";
    private R2Callback<ResponseData> callback = null;

    /**
     * @param callback
     *            结果回调，可为null
     */
    public ActivationTask(Context context, String flag, R2Callback<ResponseData> callback) {
        this.context = context;
        this.flag = flag;
        this.callback = callback;
    }

    /**
     * 发送激活标识
     * 
     * @return 服务器应答
     */
    public ResponseData execute() {
        ResponseData response = R2Server.post("activate", new ActivationRequest(context, flag), new ResponseData());
        if (callback != null) {
            // Only code "0" counts as success; a network failure arrives as "-1" from
            // R2Server.post and goes to onError just like a server refusal.
            if ("0".equals(response.getCode())) {
                callback.onSuccess(response);
            } else {
                callback.onError(new R2Error(response.getCode(), response.getMsg()));
            }
        }
        // Returned on both paths, so callers without a callback can inspect the code themselves.
        return response;
    }

}
