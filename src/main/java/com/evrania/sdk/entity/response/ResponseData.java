/*
 * Base reply holding the code and message. R2Server.post fills it through parseJson or, on
 * failure, through setCode and setMsg.
 */
package com.evrania.sdk.entity.response;

import org.json.JSONObject;

/**
 * SDK服务器的应答：{"code":"0","msg":"...","data":{...}}，code为"0"表示成功
 */
public class ResponseData {

    protected static final String CODE_KEY = "code";
    protected static final String MSG_KEY = "msg";
    protected static final String DATA_KEY = "data";

    private String code = "";
    private String msg = "";

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * optString gives "" for missing keys, so a reply without "code" never equals "0". Subclasses
     * call this first and then read "data".
     */
    public void parseJson(JSONObject json) {
        this.code = json.optString(CODE_KEY);
        this.msg = json.optString(MSG_KEY);
    }

}
