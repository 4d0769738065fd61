package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity engine's UnityPlayer (the engine is not rebuilt here). It holds the game's
 * current activity and, in place of delivering a message to a GameObject, prints each message as one
 * line and keeps it for the tests.
 */
public class UnityPlayer {

    public static Activity currentActivity = null;

    /** Every message sent so far, as "object method parameters". */
    public static final List<String> messages = new ArrayList<String>();

    public static void UnitySendMessage(String gameObject, String method, String parameters) {
        String line = gameObject + " " + method + " " + parameters;
        synchronized (messages) {
            messages.add(line);
        }
        System.out.println("UnitySendMessage " + line);
    }
}
