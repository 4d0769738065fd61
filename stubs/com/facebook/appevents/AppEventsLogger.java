package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the Facebook SDK's app event logger: each event is printed, as
 * "name value parameters", in place of being sent to Facebook.
 */
public class AppEventsLogger {

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        // Only printed here; the SDK sends the event to Facebook.
        System.out.println("Facebook app event " + eventName + " " + valueToSum + " " + parameters);
    }
}
