/*
 * Stand-in for the AppsFlyer SDK, which is served only as an AAR and sends to AppsFlyer's
 * servers: it keeps the events it is given.
 */
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {

    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public final List<String> events = new ArrayList<String>();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        events.add(eventName + " " + eventValues);
    }
}
