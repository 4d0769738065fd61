/*
 * Holds the user, granted permissions and expiry. The current token is cached in the app's
 * preferences, but only once FacebookSdk.sdkInitialize has set a context.
 */
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Facebook SDK's access token: the signed-in user, the permissions granted to the
 * app and the expiry. The current token is cached in the app's preferences, as the SDK does, and
 * FacebookSdk.sdkInitialize loads it back.
 */
public final class AccessToken {

    private static final String CACHE = "com.facebook.AccessTokenManager.SharedPreferences";

    private static AccessToken current = null;

    private final String userId;
    private final Set<String> permissions;
    private final Date expires;

    /**
     * Unlike the SDK's token, this stub has no token string, app id or declined permissions.
     */
    public AccessToken(String userId, Collection<String> permissions, Date expires) {
        this.userId = userId;
        this.permissions = Collections.unmodifiableSet(new HashSet<String>(permissions));
        this.expires = expires;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    public static synchronized void setCurrentAccessToken(AccessToken token) {
        current = token;
        Context context = FacebookSdk.getApplicationContext();
        if (context != null) {
            SharedPreferences.Editor cache = context.getSharedPreferences(CACHE, Context.MODE_PRIVATE).edit().clear();
            if (token != null) {
                cache.putString("user_id", token.userId)
                        .putString("permissions", TextUtils.join(",", token.permissions))
                        .putLong("expires", token.expires.getTime());
            }
            cache.apply();
        }
    }

    static synchronized void load(Context context) {
        SharedPreferences cache = context.getSharedPreferences(CACHE, Context.MODE_PRIVATE);
        String userId = cache.getString("user_id", null);
        current = (userId == null ? null : new AccessToken(userId,
                Arrays.asList(TextUtils.split(cache.getString("permissions", ""), ",")),
                new Date(cache.getLong("expires", 0))));
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }
}
