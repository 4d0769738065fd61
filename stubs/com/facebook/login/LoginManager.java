/*
 * Login goes through FacebookActivity for a result, and the registered callback reads the token
 * that screen made current.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for the Facebook SDK's login manager: a login starts the Facebook screen for a result
 * from the given activity; the callback registered on that activity's CallbackManager gets the new
 * current token, or a cancel.
 */
public class LoginManager {

    private static final int REQUEST_CODE = 0xface;

    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(new LoginResult(AccessToken.getCurrentAccessToken()));
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    /**
     * In this stub, read and publish logins do the same thing; the SDK rejects publish permissions
     * in a read login and read permissions in a publish login.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    private void logIn(Activity activity, Collection<String> permissions) {
        Bundle params = new Bundle();
        params.putStringArrayList("permissions", new ArrayList<String>(permissions));
        Intent intent = new Intent(activity, FacebookActivity.class);
        intent.putExtra(FacebookActivity.ACTION, FacebookActivity.LOGIN);
        intent.putExtra(FacebookActivity.PARAMS, params);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
