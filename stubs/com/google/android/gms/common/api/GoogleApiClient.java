package com.google.android.gms.common.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.evrania.stubs.Device;
import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for Google Play services' GoogleApiClient (the Google sign-in service). connect() signs in
 * the device's Google account (com.evrania.stubs.Device.googleId) and reports onConnected on the main
 * looper; with no Google account on the device it reports onConnectionFailed with SIGN_IN_REQUIRED
 * and no resolution, and with no network on the device with NETWORK_ERROR.
 */
public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public interface ServerAuthCodeCallbacks {
        CheckResult onCheckServerAuthorization(String idToken, Set<Scope> scopes);

        boolean onUploadServerAuthCode(String idToken, String serverAuthCode);

        final class CheckResult {
        }
    }

    public static final class Builder {
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<ConnectionCallbacks>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        /**
         * The API is ignored, and build() never requires one, whereas the real builder throws
         * IllegalStateException when no API was added.
         */
        public Builder addApi(Api api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    private final Builder builder;
    private boolean connecting = false;
    private boolean connected = false;

    private GoogleApiClient(Builder builder) {
        this.builder = builder;
    }

    public void connect() {
        if (connecting || connected) {
            return;
        }
        connecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                connecting = false;
                NetworkInfo network = ((ConnectivityManager) builder.context
                        .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                if (network == null || !network.isConnected()) {
                    for (OnConnectionFailedListener listener : builder.failedListeners) {
                        listener.onConnectionFailed(new ConnectionResult(ConnectionResult.NETWORK_ERROR));
                    }
                } else if (Device.googleId != null) {
                    connected = true;
                    for (ConnectionCallbacks callbacks : builder.connectionCallbacks) {
                        callbacks.onConnected(null);
                    }
                } else {
                    for (OnConnectionFailedListener listener : builder.failedListeners) {
                        listener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
                    }
                }
            }
        });
    }

    public void disconnect() {
        // Only clears the flag; a pending connect() is not cancelled and still reports, unlike the
        // real client, which stops connecting.
        connected = false;
    }

    public void unregisterConnectionCallbacks(ConnectionCallbacks callbacks) {
        builder.connectionCallbacks.remove(callbacks);
    }

    public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) {
        builder.failedListeners.remove(listener);
    }

    public boolean isConnecting() {
        return connecting;
    }

    public boolean isConnected() {
        return connected;
    }
}
