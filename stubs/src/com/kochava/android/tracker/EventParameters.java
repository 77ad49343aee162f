// Stand-in for the Kochava SDK's com.kochava.android.tracker.EventParameters: a standard event's
// kind and the values set on it, in the order they were set.
package com.kochava.android.tracker;

import java.util.LinkedHashMap;
import java.util.Map;

public class EventParameters {

    private final EventType eventType;
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public EventParameters(EventType eventType) {
        this.eventType = eventType;
    }

    public EventType getEventType() {
        return eventType;
    }

    public Map<String, Object> getValues() {
        return values;
    }

    public void userId(String v) { values.put("user_id", v); }

    public void userName(String v) { values.put("user_name", v); }

    public void name(String v) { values.put("name", v); }

    public void description(String v) { values.put("description", v); }

    public void contentId(String v) { values.put("content_id", v); }

    public void quantity(float v) { values.put("quantity", v); }

    public void itemAddedFrom(String v) { values.put("item_added_from", v); }

    public void currency(String v) { values.put("currency", v); }

    public void checkoutAsGuest(String v) { values.put("checkout_as_guest", v); }

    public void level(String v) { values.put("level", v); }

    public void price(float v) { values.put("price", v); }

    public void orderId(String v) { values.put("order_id", v); }

    public void ratingValue(float v) { values.put("rating_value", v); }

    public void maxRatingValue(float v) { values.put("max_rating_value", v); }

    public void referralFrom(String v) { values.put("referral_from", v); }

    public void searchTerm(String v) { values.put("search_term", v); }

    public void results(String v) { values.put("results", v); }

    public void duration(float v) { values.put("duration", v); }
}
