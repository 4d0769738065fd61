package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;

/**
 * Stand-in for the Facebook SDK's base of its dialogs: show starts the Facebook screen for a result,
 * and the callback registered on a CallbackManager gets that result.
 */
public abstract class FacebookDialogBase<CONTENT, RESULT> {

    private final Activity activity;
    private final String action;
    private final int requestCode;

    protected FacebookDialogBase(Activity activity, String action, int requestCode) {
        this.activity = activity;
        this.action = action;
        this.requestCode = requestCode;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<RESULT> callback) {
        callbackManager.registerCallback(requestCode, new CallbackManager.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                // Any result but RESULT_OK counts as a cancel here; the SDK can also report
                // onError.
                if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(toResult(data.getExtras()));
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    public void show(CONTENT content) {
        Intent intent = new Intent(activity, FacebookActivity.class);
        intent.putExtra(FacebookActivity.ACTION, action);
        intent.putExtra(FacebookActivity.PARAMS, toParameters(content));
        activity.startActivityForResult(intent, requestCode);
    }

    protected abstract Bundle toParameters(CONTENT content);

    /** The result a registered callback gets; a dialog that the SDK registers a callback on makes it. */
    protected RESULT toResult(Bundle data) {
        return null;
    }
}
