/*
 * Turns the ActivityManager's report of running processes into AndroidAppProcess values, one per
 * reported process, each reduced to its package name with a foreground flag. A new list is
 * returned on every call and is simply empty when the service or its report is unavailable.
 */
package com.pelvobex.southeastasia.sdk.util.processutil;

import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the running app processes the system reports to this app, each marked foreground when
 * its importance is IMPORTANCE_FOREGROUND.
 */
public class ProcessUtil {

    public static List<AndroidAppProcess> getRunningAppProcesses(Context context) {
        List<AndroidAppProcess> processes = new ArrayList<AndroidAppProcess>();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            // getRunningAppProcesses may return null, so the check keeps the result an empty list
            // instead of throwing.
            List<ActivityManager.RunningAppProcessInfo> infos = manager.getRunningAppProcesses();
            if (infos != null) {
                for (ActivityManager.RunningAppProcessInfo info : infos) {
                    // Two processes of one app, such as "pkg" and "pkg:remote", give two entries
                    // with the same package name.
                    processes.add(new AndroidAppProcess(info.processName,
                            info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND));
                }
            }
        }
        return processes;
    }
}
