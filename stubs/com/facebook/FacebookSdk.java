package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's entry point: initialising it loads the cached access token of
 * the app once per application.
 */
public final class FacebookSdk {

    private static Context applicationContext = null;

    public static synchronized void sdkInitialize(Context context) {
        if (applicationContext != context) {
            applicationContext = context;
            AccessToken.load(context);
        }
    }

    static synchronized Context getApplicationContext() {
        return applicationContext;
    }

    private FacebookSdk() {
    }
}
