package com.evrania.stubs;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for what the device holds outside this SDK: the Google and Facebook accounts signed in on
 * it, the Facebook friends who play the game, and the app requests other people sent to the
 * signed-in Facebook user. The Google Play services and Facebook stand-ins read it; the host example
 * and the tests fill it.
 */
public final class Device {

    /** The Google account signed in on the device, or null for none. */
    public static String googleId = null;
    public static String googleName = null;

    /** The Facebook account signed in on the device, or null for none. */
    public static String facebookId = null;
    public static String facebookName = null;

    /** Facebook friends of the signed-in user who play this game: {id, name}. */
    public static final List<String[]> facebookFriends = new ArrayList<String[]>();

    /** App requests that other people sent to the signed-in Facebook user. */
    public static final List<AppRequest> appRequests = new ArrayList<AppRequest>();

    public static final class AppRequest {
        public final String id;
        public final String fromId;
        public final String fromName;
        public final String createdTime;
        public final String message;

        public AppRequest(String id, String fromId, String fromName, String createdTime, String message) {
            this.id = id;
            this.fromId = fromId;
            this.fromName = fromName;
            this.createdTime = createdTime;
            this.message = message;
        }
    }

    public static synchronized void reset() {
        googleId = googleName = facebookId = facebookName = null;
        facebookFriends.clear();
        appRequests.clear();
    }

    private Device() {
    }
}
