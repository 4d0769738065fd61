/*
 * Immutable pair of an error code and a message, passed to R2Callback.onError.
 */
package com.evrania.sdk.entity;

/**
 * SDK错误信息：服务器返回的错误码（如绑定被拒的1008、1009、1010）及说明
 */
public class R2Error {

    private String code = "";
    private String msg = "";

    public R2Error(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    /**
     * E.g. code "1008" and msg "denied" give R2Error [code=1008, msg=denied].
     */
    @Override
    public String toString() {
        return "R2Error [code=" + code + ", msg=" + msg + "]";
    }

}
