package com.pelvobex.southeastasia.sdk.util.processutil;

/**
 * One running app process: getPackageName() is its package name, foreground tells whether it is
 * in the foreground.
 */
public class AndroidAppProcess {

    /**
     * Never contains ':', since the constructor cuts off a secondary process's suffix.
     */
    private final String packageName;

    public final boolean foreground;

    /**
     * processName must not be null. Example: "com.app:push" gives the package "com.app".
     */
    public AndroidAppProcess(String processName, boolean foreground) {
        // A secondary process is named "package:suffix"; the package is the part before ':'.
        int colon = processName.indexOf(':');
        this.packageName = colon < 0 ? processName : processName.substring(0, colon);
        this.foreground = foreground;
    }

    public String getPackageName() {
        return packageName;
    }
}
