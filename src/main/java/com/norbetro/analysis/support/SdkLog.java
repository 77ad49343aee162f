/*
 * Writes to the Android log only while SdkSettings reports debug on, which a new settings instance
 * does until setDebug(false).
 */
package com.norbetro.analysis.support;

import android.util.Log;

import com.norbetro.analysis.session.SdkSettings;

public class SdkLog {
    static String SEPARATOR = "===========================================================================";
    public static void logInfo(String tag, String logText) {
        if (SdkSettings.getInstance().isDebug()) {
            Log.i(tag, logText);
        }
    }

    public static void logError(String tag, String logText) {
        if (SdkSettings.getInstance().isDebug()) {
            Log.e(tag, logText);
        }
    }
}
