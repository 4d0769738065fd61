package com.google.android.gms.common;

import android.app.Activity;

/**
 * Stand-in for Google Play services' ConnectionResult: the outcome of connecting a GoogleApiClient.
 * This stand-in's failures carry no resolution.
 */
public class ConnectionResult {

    public static final int SUCCESS = 0;
    public static final int SIGN_IN_REQUIRED = 4;
    public static final int NETWORK_ERROR = 7;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean hasResolution() {
        return false;
    }

    /** Starts the resolution of the failure; with none (always here) there is nothing to start. */
    public void startResolutionForResult(Activity activity, int requestCode) {
    }
}
