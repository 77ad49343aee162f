package com.pelvobex.southeastasia.sdk.util;

import android.os.Handler;

/**
 * Posts message codes to a handler; safe to call from any thread.
 */
public class HandlerUtil {

    public static void postWhat(Handler handler, int what) {
        // A null handler drops the message without any error.
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }
}
