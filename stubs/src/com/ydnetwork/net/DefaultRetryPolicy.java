// Replacement for com.ydnetwork.net.DefaultRetryPolicy, handing on to the served Volley library's
// com.android.volley.DefaultRetryPolicy.
package com.ydnetwork.net;

public class DefaultRetryPolicy extends com.android.volley.DefaultRetryPolicy {
    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        super(initialTimeoutMs, maxNumRetries, backoffMultiplier);
    }
}
