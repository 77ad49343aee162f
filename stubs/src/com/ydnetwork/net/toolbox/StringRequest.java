// Replacement for com.ydnetwork.net.toolbox.StringRequest, handing on to the served Volley
// library's com.android.volley.toolbox.StringRequest; the error callback gets the Volley error
// wrapped in com.ydnetwork.net.VolleyError.
package com.ydnetwork.net.toolbox;

import com.ydnetwork.net.Response;
import com.ydnetwork.net.VolleyError;

public class StringRequest extends com.android.volley.toolbox.StringRequest {
    public StringRequest(int method, String url, Response.Listener<String> listener,
                         final Response.ErrorListener errorListener) {
        super(method, url, listener, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                errorListener.onErrorResponse(new VolleyError(error));
            }
        });
    }
}
