package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * Stand-in for Google Play services' GooglePlayServicesUtil: the services are always available, and
 * the error dialog is a plain dialog naming the error code; a network error, which no dialog can
 * help the user with, has none (null).
 */
public final class GooglePlayServicesUtil {

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        if (errorCode == ConnectionResult.NETWORK_ERROR) {
            return null;
        }
        return new AlertDialog.Builder(activity)
                .setTitle("Google Play services")
                .setMessage("Google sign-in failed (error " + errorCode + ").")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    private GooglePlayServicesUtil() {
    }
}
