// Stand-in for the AppsFlyer SDK's com.appsflyer.AppsFlyerLib: nothing is sent anywhere; every
// tracked event is kept (EVENTS) with the customer user id set then, and printed one line per call.
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {

    /** One tracked event: its name, its values and the customer user id set when it was tracked. */
    public static final class Event {
        public final String name;
        public final Map<String, Object> values;
        public final String customerUserId;

        Event(String name, Map<String, Object> values, String customerUserId) {
            this.name = name;
            this.values = values;
            this.customerUserId = customerUserId;
        }
    }

    public static final List<Event> EVENTS = Collections.synchronizedList(new ArrayList<Event>());

    private static AppsFlyerLib instance;

    private String customerUserId;

    private AppsFlyerLib() { }

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    public void startTracking(Application application, String key) {
        System.out.println("[AppsFlyer] startTracking " + key);
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
        System.out.println("[AppsFlyer] setCustomerUserId " + id);
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Map<String, Object> values = eventValues == null ? new HashMap<String, Object>() : new HashMap<String, Object>(eventValues);
        EVENTS.add(new Event(eventName, values, customerUserId));
        System.out.println("[AppsFlyer] trackEvent " + eventName + " " + values);
    }
}
