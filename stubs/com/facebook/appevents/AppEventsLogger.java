package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's app event logger: each event is printed and kept, as
 * "name value parameters", in place of being sent to Facebook.
 */
public class AppEventsLogger {

    /** Every event logged so far. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        String event = eventName + " " + valueToSum + " " + parameters;
        events.add(event);
        System.out.println("Facebook app event " + event);
    }
}
