package com.zalvovia.sdkconnector;

import android.app.Application;

import com.evrania.sdk.google.games.R2IApplication;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * The game's Application, as the start and the tests have it (set in robolectric.properties): it
 * keeps the GoogleApiClient that a Google login hands it.
 */
public class HostApplication extends Application implements R2IApplication {

    /**
     * Null until a Google login hands one over; each later login replaces it.
     */
    public GoogleApiClient googleApiClient = null;

    @Override
    public void setGoogleApiClient(GoogleApiClient googleApiClient) {
        this.googleApiClient = googleApiClient;
    }
}
