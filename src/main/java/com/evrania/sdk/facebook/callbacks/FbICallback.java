package com.evrania.sdk.facebook.callbacks;

import com.evrania.sdk.facebook.entity.FbError;

/**
 * Result of one Facebook call: exactly one of the three methods is called.
 */
public interface FbICallback<T> {

	public void onSuccess(T t);

	public void onError(FbError error);

	/**
	 * The Graph request helpers report only success or error.
	 */
	public void onCancel();
}
