// Replacement for com.ydnetwork.net.toolbox.Volley, handing on to the served Volley library's
// com.android.volley.toolbox.Volley.
package com.ydnetwork.net.toolbox;

import android.content.Context;

import com.ydnetwork.net.RequestQueue;

public class Volley {
    /**
     * A started Volley queue (HTTP stack chosen by Volley, disk cache in the cache directory).
     */
    public static RequestQueue newRequestQueue(Context context) {
        return new RequestQueue(com.android.volley.toolbox.Volley.newRequestQueue(context));
    }
}
