// Replacement for com.ydnetwork.net.Response's callbacks, handing on to the served Volley library
// (com.android.volley): a Listener is a Volley listener, an ErrorListener gets Volley's error
// wrapped in com.ydnetwork.net.VolleyError.
package com.ydnetwork.net;

public final class Response {
    private Response() {
    }

    public interface Listener<T> extends com.android.volley.Response.Listener<T> {
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }
}
