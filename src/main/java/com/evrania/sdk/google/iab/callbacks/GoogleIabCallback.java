/*
 * Receives the outcome of one Google purchase: the paid result, an error, or a cancel.
 */
package com.evrania.sdk.google.iab.callbacks;

import com.evrania.sdk.google.iab.entity.GoogleIabError;

/**
 * google 支付回调接口，结果在UI线程返回
 */
public interface GoogleIabCallback<T> {

	void onSuccess(T result);

	void onError(GoogleIabError error);

	void onCancel();

}
