package com.facebook;

/**
 * Stand-in for the Facebook SDK's callback of a login, dialog or share.
 */
public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
