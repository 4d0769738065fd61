package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evrania.stubs.Device;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the Facebook SDK's screen of a login or dialog. It acts as the user's confirm for
 * the account signed in on the device (com.evrania.stubs.Device): a login makes that account's
 * token current with the permissions asked, a share gets a post id, an invite completes, a game
 * request gets a request id and its recipients, a like is recorded. With no account on the
 * device, or no one to send a game request to, the user can only back out: RESULT_CANCELED.
 */
public class FacebookActivity extends Activity {

    public static final String ACTION = "com.facebook.action";
    public static final String PARAMS = "com.facebook.params";

    public static final String LOGIN = "login";
    public static final String SHARE = "share";
    public static final String APP_INVITE = "app_invite";
    public static final String GAME_REQUEST = "game_request";
    public static final String LIKE = "like";

    /** The objects the device's account has liked. */
    public static final List<String> likes = Collections.synchronizedList(new ArrayList<String>());

    /** The parameters that each action's latest screen was started with, by action. */
    public static final Map<String, Bundle> shown = new ConcurrentHashMap<String, Bundle>();

    private static final long TOKEN_LIFETIME = 60L * 24 * 60 * 60 * 1000;
    private static final AtomicLong ids = new AtomicLong(System.currentTimeMillis());

    /** A new Facebook object id. */
    public static String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String action = getIntent().getStringExtra(ACTION);
        Bundle params = getIntent().getBundleExtra(PARAMS);
        shown.put(action, params);
        String user = Device.facebookId;
        Bundle result = new Bundle();
        boolean confirmed = (user != null);
        if (confirmed) {
            if (LOGIN.equals(action)) {
                Set<String> permissions = new HashSet<String>(params.getStringArrayList("permissions"));
                permissions.add("public_profile");
                AccessToken token = AccessToken.getCurrentAccessToken();
                if (token != null && user.equals(token.getUserId())) {
                    permissions.addAll(token.getPermissions());
                }
                AccessToken.setCurrentAccessToken(
                        new AccessToken(user, permissions, new Date(System.currentTimeMillis() + TOKEN_LIFETIME)));
            } else if (SHARE.equals(action)) {
                result.putString("postId", user + "_" + newId());
            } else if (GAME_REQUEST.equals(action)) {
                ArrayList<String> to = recipients(params);
                confirmed = !to.isEmpty();
                if (confirmed) {
                    result.putString("request", newId());
                    result.putStringArrayList("to", to);
                }
            } else if (LIKE.equals(action)) {
                likes.add(params.getString("object_id"));
            }
        }
        int resultCode = confirmed ? RESULT_OK : RESULT_CANCELED;
        System.out.println("Facebook " + action + " " + params + " -> "
                + (resultCode == RESULT_OK ? result : "cancelled"));
        setResult(resultCode, new Intent().putExtras(result));
        finish();
    }

    /**
     * The ones the request names, else the suggested ones, else the user picks the friends who play
     * (the only friends the device knows; filters are not applied).
     */
    private static ArrayList<String> recipients(Bundle params) {
        ArrayList<String> to = new ArrayList<String>();
        String named = params.getString("to");
        if (named != null && named.length() > 0) {
            to.addAll(Arrays.asList(named.split(",")));
        } else if (params.getStringArrayList("suggestions") != null) {
            to.addAll(params.getStringArrayList("suggestions"));
        } else {
            synchronized (Device.class) {
                for (String[] friend : Device.facebookFriends) {
                    to.add(friend[0]);
                }
            }
        }
        return to;
    }
}
