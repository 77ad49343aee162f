// Stand-in for the Facebook SDK's com.facebook.FacebookSdk: keeps the application id and context
// it is given; there is no Facebook service behind it.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static String applicationId;
    private static Context applicationContext;

    private FacebookSdk() { }

    public static String getSdkVersion() {
        return "stand-in";
    }

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static String getApplicationId() {
        return applicationId;
    }

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
