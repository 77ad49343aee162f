// Replacement for com.ydnetwork.net.RequestQueue, handing on to the served Volley library's
// com.android.volley.RequestQueue (responses are delivered on the main thread).
package com.ydnetwork.net;

public class RequestQueue {
    private final com.android.volley.RequestQueue queue;

    public RequestQueue(com.android.volley.RequestQueue queue) {
        this.queue = queue;
    }

    public <T> com.android.volley.Request<T> add(com.android.volley.Request<T> request) {
        return queue.add(request);
    }
}
