/*
 * Holds the application context that FileUtils needs for its file paths, and checks channel codes.
 */
package com.norbetro.analysis.support;

import android.content.Context;

public class ChannelChecker {
    private static final String TAG = ChannelChecker.class.getSimpleName();
    private static Context appContext;

    /**
     * Returns null until setAppContext runs.
     */
    public static Context getAppContext() {
        if (ValueChecker.isNull(appContext)) {
        }
        return appContext;
    }

    /**
     * Stores the application context rather than the one passed in, so an Activity is not kept
     * alive; a null argument throws NullPointerException.
     */
    public static void setAppContext(Context appContext) {
        ChannelChecker.appContext = appContext.getApplicationContext();
    }

    /**
     * Valid means exactly eight characters that parse to 10000001 through 99999999: 10000000 fails
     * the range, 1234567 fails the length, and non-digits or null throw and return false.
     */
    public static boolean isValidChannel(String channel) {
        try {
            boolean flag = true;
            if (channel.length() != "10000001".length() || Integer.valueOf(channel).intValue() < 10000001 || Integer.valueOf(channel).intValue() > 99999999)
                flag = false;
            return flag;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getMacAddress() {
        return "";
    }
}
