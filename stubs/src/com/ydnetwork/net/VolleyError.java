// Replacement for com.ydnetwork.net.VolleyError, handing on to the served Volley library
// (com.android.volley): wraps the Volley error, keeping its networkResponse and its text.
package com.ydnetwork.net;

public class VolleyError extends com.android.volley.VolleyError {
    private final com.android.volley.VolleyError error;

    public VolleyError(com.android.volley.VolleyError error) {
        super(error.networkResponse);
        initCause(error);
        this.error = error;
    }

    @Override
    public String getMessage() {
        return error.getMessage();
    }

    @Override
    public String toString() {
        return error.toString();
    }
}
