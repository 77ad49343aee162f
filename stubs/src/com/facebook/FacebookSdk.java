// Stand-in for the Facebook SDK's com.facebook.FacebookSdk: takes the application id and context
// and keeps nothing, as there is no Facebook service behind it.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() { }

    public static String getSdkVersion() {
        // A fixed string here; the real SDK returns its version.
        return "stand-in";
    }

    public static void setApplicationId(String id) {
    }

    public static void sdkInitialize(Context context) {
    }
}
