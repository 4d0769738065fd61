/*
 * Result listener for SDK requests: success, a server or network error, or a cancel.
 */
package com.evrania.sdk.callbacks;

import com.evrania.sdk.entity.R2Error;

/**
 * SDK接口回调，结果在UI线程返回
 */
public interface R2Callback<T> {

    void onSuccess(T result);

    void onError(R2Error error);

    void onCancel();

}
