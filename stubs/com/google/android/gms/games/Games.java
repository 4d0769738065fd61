package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

/**
 * Stand-in for Google Play services' Games entry point: the API and scope a client asks for.
 */
public final class Games {

    public static final Api API = new Api();
    /**
     * Holds no scope string, unlike Play services' Scope.
     */
    public static final Scope SCOPE_GAMES = new Scope();

    private Games() {
    }
}
