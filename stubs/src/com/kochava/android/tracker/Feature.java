// Stand-in for the Kochava SDK's com.kochava.android.tracker.Feature (the tracker): nothing is sent
// anywhere; the init settings and every event are kept (EVENTS) and printed one line per call.
package com.kochava.android.tracker;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Feature {

    public static final class INPUTITEMS {
        public static final String KOCHAVA_APP_ID = "kochava_app_id";
    }

    /** One event: a standard event's kind name (or a custom event's name) and its values. */
    public static final class Event {
        public final String name;
        public final Map<String, Object> values;

        Event(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }
    }

    public static final List<Event> EVENTS = Collections.synchronizedList(new ArrayList<Event>());

    private final Map<String, Object> settings;

    public Feature(Context context, HashMap<String, Object> initSettings) {
        settings = new HashMap<String, Object>(initSettings);
        System.out.println("[Kochava] init " + settings);
    }

    public static void enableDebug(boolean enabled) {
        System.out.println("[Kochava] enableDebug " + enabled);
    }

    public Map<String, Object> getSettings() {
        return settings;
    }

    public void eventStandard(EventParameters parameters) {
        Map<String, Object> values = new LinkedHashMap<String, Object>(parameters.getValues());
        EVENTS.add(new Event(parameters.getEventType().name(), values));
        System.out.println("[Kochava] eventStandard " + parameters.getEventType() + " " + values);
    }

    public void event(String eventName, String eventValue) {
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        values.put("value", eventValue);
        EVENTS.add(new Event(eventName, values));
        System.out.println("[Kochava] event " + eventName + " " + eventValue);
    }
}
