// Replacement for com.ydnetwork.net.Request (the report SDK's bundled Volley copy), handing on to
// the served Volley library (com.android.volley). Only the request method codes are used.
package com.ydnetwork.net;

public final class Request {
    private Request() {
    }

    /**
     * Volley's method codes, e.g. Request.Method.POST.
     */
    public interface Method extends com.android.volley.Request.Method {
    }
}
