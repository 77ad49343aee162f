package com.pelvobex.southeastasia.sdk.entity;

import org.json.JSONObject;

/**
 * Base of the entities the server's JSON answers are read into and saved from.
 */
public abstract class BaseEntity {

    /**
     * Each subclass maps its own fields in both directions; the base holds no state.
     */
    public abstract JSONObject toJson();

    public abstract void fromJson(JSONObject json);
}
